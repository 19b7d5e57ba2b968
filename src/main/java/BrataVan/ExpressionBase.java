/*
 * Gives every expression node its naming and evaluation basics. A node has a plain name, a
 * canonical name that falls back to it, and an optional alias; the alias, else the canonical name,
 * names the result column. Boolean and null checks evaluate through SqlUtil, and accept() hands
 * the node to a visitor, which walks children through getChildren.
 */
package BrataVan;

/**
 * The base of expression nodes: a name (the default output column name), a canonical name, an
 * optional alias and table qualifier, and evaluation against the current row.
 */
public abstract class ExpressionBase implements Expression, SqlExpression {
    /**
     * Starts as empty text rather than null, so a node built with the default constructor has an
     * empty output name until setName is called.
     */
    private String name = "";
    private String canonicalName;
    private boolean fullyQualified;
    private String alias;
    private TableRef qualifier;

    public ExpressionBase() {
    }

    public ExpressionBase(String name, String canonicalName, boolean fullyQualified) {
        this.name = name;
        this.canonicalName = canonicalName;
        this.fullyQualified = fullyQualified;
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    public String getCanonicalName() {
        return canonicalName != null ? canonicalName : name;
    }

    public boolean isFullyQualified() {
        return fullyQualified;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** The name of the result column: the alias, else the canonical name. */
    public String getOutputName() {
        return alias != null ? alias : getCanonicalName();
    }

    public TableRef getQualifier() {
        return qualifier;
    }

    public void setQualifier(TableRef qualifier) {
        this.qualifier = qualifier;
    }

    public boolean matchesName(String name) {
        // Compares only the plain name, not the alias or canonical name; a null argument never
        // matches.
        return name != null && name.equalsIgnoreCase(this.name);
    }

    public boolean isResolved() {
        return false;
    }

    public abstract Value getValue();

    public Value getBooleanValue(boolean caseSensitive) {
        return SqlUtil.evaluate(this, caseSensitive);
    }

    public boolean isNull() {
        // Evaluates the node through getValue on every call.
        return getValue().getType() == ValueType.NULL;
    }

    public boolean isNullValue(boolean caseSensitive) {
        // Unlike isNull, goes through SqlUtil.evaluate with the given case sensitivity, so string
        // comparisons inside can change the outcome.
        return getBooleanValue(caseSensitive).getType() == ValueType.NULL;
    }

    public boolean isParameter() {
        return false;
    }

    public Operand getParameter() {
        return null;
    }

    /** The operands under this node, for walking the tree. */
    public Operand[] getChildren() {
        // A leaf by default; each call returns a new empty array.
        return new Operand[0];
    }

    public void accept(ExpressionVisitor visitor) throws Exception {
        // Calls the visitor's generic hook; the node it returns is discarded here.
        visitor.visitExpression(this);
    }

    protected void copyFrom(ExpressionBase other) {
        // Copies only the alias and qualifier; name, canonical name and the qualified flag stay as
        // the copy's own constructor set them.
        alias = other.alias;
        qualifier = other.qualifier;
    }

    public abstract Object clone();

    @Override
    public String toString() {
        return getCanonicalName();
    }
}
