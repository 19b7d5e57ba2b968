/*
 * Walks the WHERE condition of the statement's query block recursively. In each relational
 * comparison whose right side is a parameter named in variables, that parameter is replaced by the
 * stored operand. The statement's tree is changed in place.
 */
package BrataVan;

import java.util.Hashtable;

/**
 * Replaces the parameters compared in WHERE with the values found for them by name.
 */
public class ParameterSubstituter {
    private final SessionBase session;
    private final Hashtable variables;

    public ParameterSubstituter(SessionBase session, Hashtable variables) {
        this.session = session;
        this.variables = variables;
    }

    public void apply(SqlStatement statement) {
        // A statement without a query block is left unchanged.
        if (statement.getQueryBlock() != null) {
            substitute(statement.getQueryBlock().getCondition());
        }
    }

    private void substitute(Operand e) {
        if (e instanceof RelationalExpression) {
            RelationalExpression r = (RelationalExpression) e;
            // Only the right side is checked, and the lookup uses the parameter's name as written
            // (for example "@id"). A parameter written on the left is never replaced.
            if (r.right instanceof ParameterRef && variables.containsKey(((ParameterRef) r.right).getName())) {
                r.right = (Operand) variables.get(((ParameterRef) r.right).getName());
                // An equality becomes IN, so "id = @ids" is evaluated as "id IN" the substituted
                // operand; other operators are kept. The == test works because the operators are
                // shared constants.
                if (r.operator == FilterOperator.EQUAL) {
                    r.operator = FilterOperator.IN;
                }
            }
        }
        // Children are visited after the substitution, so the new right operand's children are
        // walked too.
        for (Operand child : SqlUtil.children(e)) {
            substitute(child);
        }
    }
}
