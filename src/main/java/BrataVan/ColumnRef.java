package BrataVan;

/**
 * A reference to a column, optionally qualified by a table; its value is read from the row that
 * is being evaluated.
 */
public class ColumnRef extends ExpressionBase implements ColumnOperand {
    public ColumnRef(String name) {
        super(name, null, false);
    }

    public ColumnRef(TableRef qualifier, String name) {
        this(name);
        setQualifier(qualifier);
    }

    public String getColumnName() {
        return getName();
    }

    /** Renames the column, as when an alias is resolved to its base column. */
    public void rename(String name) {
        setName(name);
    }

    /** The name of the column in joined rows: table.column when qualified, else the column's name. */
    public String getKey() {
        // Example: qualifier t and name id give the key "t.id".
        return getQualifier() == null ? getName() : getQualifier().getName() + "." + getName();
    }

    @Override
    public Value getValue() {
        EvaluationContext ctx = EvaluationContext.current();
        // The qualified key is used when the row has it. Otherwise the bare name is used.
        String name = ctx != null && ctx.hasColumn(getKey()) ? getKey() : getName();
        // Outside an evaluation, or for a column the row lacks, the value is SQL NULL rather than
        // an error.
        return ctx == null || !ctx.hasColumn(name) ? Value.nullValue() : Value.of(ctx.getColumnValue(name));
    }

    @Override
    public Object clone() {
        ColumnRef copy = new ColumnRef(getName());
        copy.copyFrom(this);
        return copy;
    }
}
