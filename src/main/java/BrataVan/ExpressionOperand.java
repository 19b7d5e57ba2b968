/*
 * Wraps a subquery as an operand whose rows arrive later through setValues, each value becoming a
 * literal item. Until then it counts as unresolved, gives a null value and an empty item list.
 */
package BrataVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A subquery used as an operand, as in col IN (SELECT ...); its values are fetched once, before
 * the rows are filtered.
 */
public class ExpressionOperand implements Operand {
    private final QueryExpression query;
    /**
     * Null until setValues runs; isFetched and isResolved both test this.
     */
    private List<Operand> items;

    public ExpressionOperand(QueryExpression query) {
        this.query = query;
    }

    public QueryExpression getQuery() {
        return query;
    }

    public boolean isFetched() {
        return items != null;
    }

    public void setValues(List<Value> values) {
        items = new ArrayList<Operand>();
        for (Value v : values) {
            items.add(new LiteralNode(v));
        }
    }

    public List<Operand> getItems() {
        // Before fetching, each call returns a new empty list, so items added to it are lost.
        return items == null ? new ArrayList<Operand>() : items;
    }

    public Value getValue() {
        // Only the first value counts, as for a scalar subquery; with no rows the result is the
        // null value.
        return items == null || items.isEmpty() ? Value.nullValue() : items.get(0).getValue();
    }

    public boolean isResolved() {
        return items != null;
    }

    @Override
    public Object clone() {
        ExpressionOperand copy = new ExpressionOperand(query);
        // The copy shares both the query and the item list with this operand.
        copy.items = items;
        return copy;
    }

    @Override
    public String toString() {
        return "(" + query.getSql() + ")";
    }
}
