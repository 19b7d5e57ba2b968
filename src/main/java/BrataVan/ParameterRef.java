package BrataVan;

/**
 * A parameter marker: '?' (numbered from 0 in statement order) or '@name'. Its value is the one
 * bound to it in the context being evaluated.
 */
public class ParameterRef extends ExpressionBase {
    private final int index;
    private String table;
    private String column;

    public ParameterRef(String name, int index) {
        super(name, null, false);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** The table and column the parameter is compared with, when known. */
    public String getTable() {
        return table;
    }

    public String getColumn() {
        return column;
    }

    public void setTarget(String table, String column) {
        this.table = table;
        this.column = column;
    }

    public String getText() {
        return getName();
    }

    @Override
    public boolean isParameter() {
        return true;
    }

    @Override
    public Operand getParameter() {
        return this;
    }

    @Override
    public boolean isResolved() {
        // Resolved only while an evaluation context is current and binds this marker.
        EvaluationContext ctx = EvaluationContext.current();
        return ctx != null && ctx.findParameter(this) != null;
    }

    @Override
    public Value getValue() {
        EvaluationContext ctx = EvaluationContext.current();
        ParamValue p = ctx == null ? null : ctx.findParameter(this);
        // A marker with no bound value, or with no current context, evaluates to NULL instead of
        // failing.
        return p == null ? Value.nullValue() : Value.of(p.getValue());
    }

    @Override
    public Object clone() {
        ParameterRef copy = new ParameterRef(getName(), index);
        copy.copyFrom(this);
        // Set after copyFrom, so the clone keeps the table and column it is compared with.
        copy.setTarget(table, column);
        return copy;
    }
}
