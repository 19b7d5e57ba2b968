/*
 * Keeps the ParseContext and start position that every parse-tree node carries. clone is Object's
 * shallow field copy, so the copy shares every reference field, while copyFrom moves only these
 * two fields. accept does nothing unless a subclass overrides it.
 */
package BrataVan;

/**
 * A node of a parsed statement, with the input position it started at.
 */
public class SqlNode implements Cloneable {
    protected ParseContext context;
    private int position;

    public SqlNode(ParseContext context) {
        this.context = context;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void accept(NodeVisitor visitor) throws Exception {
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    protected void copyFrom(SqlNode other) {
        context = other.context;
        position = other.position;
    }
}
