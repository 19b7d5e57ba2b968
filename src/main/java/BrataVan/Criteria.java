package BrataVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The column conditions AND-ed in a WHERE clause, by lowercase column name.
 */
public class Criteria extends Hashtable<String, Condition> {
    public boolean contains(String column) {
        // Keys are stored lowercase, so the lookup lowercases too; a null column throws.
        return containsKey(column.toLowerCase());
    }

    public List<String> getNames() {
        return new ArrayList<String>(keySet());
    }

    /** Adds each column op value condition AND-ed in the expression. */
    public void collect(Operand condition) {
        if (condition instanceof BinaryExpression && ((BinaryExpression) condition).isAnd()) {
            collect(((BinaryExpression) condition).getLeft());
            collect(((BinaryExpression) condition).getRight());
        } else if (condition instanceof RelationalExpression && !((RelationalExpression) condition).isNegated()
                && ((RelationalExpression) condition).getLeft() instanceof ColumnOperand) {
            RelationalExpression r = (RelationalExpression) condition;
            // Only un-negated conditions with a column on the left are kept. A later condition on
            // the same column replaces an earlier one: a>1 AND a<5 keeps a<5.
            put(r.getColumnName().toLowerCase(), new Condition(r.getLeft(), r.getOperator(), r.getRight()));
        }
    }
}
