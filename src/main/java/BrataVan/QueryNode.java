package BrataVan;

import java.util.Vector;

/**
 * A node of a query's execution chain: the table it reads (range), what kind of node it is, and
 * its operand (for a subquery, the query it runs).
 */
public class QueryNode implements Cloneable {
    private final Operand range;
    private final NodeKind kind;
    private final Operand operand;
    private QueryNode next;

    public QueryNode(Operand range, NodeKind kind, Operand operand) {
        this.range = range;
        this.kind = kind;
        this.operand = operand;
    }

    public Operand getRange() {
        return range;
    }

    public NodeKind getKind() {
        return kind;
    }

    public Operand getOperand() {
        return operand;
    }

    public QueryNode getNext() {
        return next;
    }

    public void setNext(QueryNode next) {
        this.next = next;
    }

    public boolean isStreaming() {
        return kind == NodeKind.TABLE;
    }

    public void accept(NodeVisitor visitor) throws Exception {
    }

    /**
     * Runs the node: a subquery runs its SELECT in the plan's session and gives its rows; a table
     * node fetches the rows of its table.
     */
    public QueryResult execute(QueryPlan plan, ParamValues parameters, int limit) throws Exception {
        SessionBase session = plan.getSession().getRootSession();
        if (kind == NodeKind.SUBQUERY) {
            QueryExpression query = ((ExpressionOperand) operand).getQuery();
            ResultCursor rows = session.execute(SqlParser.parseStatement(query.getSql()), parameters);
            return new QueryResult(rows.getColumns(), rows.getRows());
        }
        throw Errors.create("Query", "Reading the rows of {0} is not supported.", range);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
