/*
 * Evaluates a binary predicate into a BOOLEAN Value, or a NULL Value when the outcome is unknown.
 * IS NULL tests the left value's type, and IN scans the right operand's list items. Every other
 * operator evaluates both sides and returns NULL if either is NULL. It then matches LIKE as a
 * regex or maps the compareTo sign through compare.
 */
package BrataVan;

import java.util.regex.Pattern;

/**
 * left op right, for the comparison operators, [NOT] LIKE, [NOT] IN (list or subquery) and
 * IS [NOT] NULL. A comparison with NULL is NULL.
 */
public class RelationalExpression extends PredicateNode {
    protected FilterOperator operator;
    protected Operand right;

    public RelationalExpression(Operand left, FilterOperator operator, Operand right, boolean negated) {
        super(left, negated);
        this.operator = operator;
        this.right = right;
    }

    public FilterOperator getOperator() {
        return operator;
    }

    public Operand getRight() {
        return right;
    }

    @Override
    public Operand[] getChildren() {
        // A null right operand, as with IS NULL, is left out.
        return right == null ? new Operand[] { left } : new Operand[] { left, right };
    }

    @Override
    public Value getValue() {
        // Plain evaluation compares case-insensitively.
        return evaluate(false);
    }

    public Value evaluate(boolean caseSensitive) {
        Value l = SqlUtil.evaluate(left, caseSensitive);
        Boolean result;
        if (operator == FilterOperator.IS_NULL) {
            result = l.getType() == ValueType.NULL;
        } else if (operator == FilterOperator.IN) {
            result = in(l, caseSensitive);
        } else {
            Value r = SqlUtil.evaluate(right, caseSensitive);
            // This NULL return skips negation, so NOT LIKE against NULL is NULL too.
            if (l.getType() == ValueType.NULL || r.getType() == ValueType.NULL) {
                return Value.nullValue();
            }
            result = operator == FilterOperator.LIKE ? like(l.format(null), r.format(null), caseSensitive) : compare(l.compareTo(r, caseSensitive));
        }
        // result != negated inverts a definite result when negated; an unknown IN stays NULL.
        return result == null ? Value.nullValue() : new Value(ValueType.BOOLEAN, result != negated);
    }

    private boolean compare(int c) {
        if (operator == FilterOperator.EQUAL) return c == 0;
        if (operator == FilterOperator.NOT_EQUAL) return c != 0;
        if (operator == FilterOperator.BIGGER) return c > 0;
        if (operator == FilterOperator.BIGGER_EQUAL) return c >= 0;
        if (operator == FilterOperator.SMALLER) return c < 0;
        // Any remaining operator is treated as <=.
        return c <= 0;
    }

    private Boolean in(Value l, boolean caseSensitive) {
        // Only a NULL left makes IN unknown; NULL list items are skipped, so a list of only NULLs
        // gives false.
        if (l.getType() == ValueType.NULL) {
            return null;
        }
        for (Operand item : SqlUtil.listItems(right)) {
            Value v = SqlUtil.evaluate(item, caseSensitive);
            if (v.getType() != ValueType.NULL && l.compareTo(v, caseSensitive) == 0) {
                return true;
            }
        }
        return false;
    }

    /** SQL LIKE: % for any run of characters, _ for one. */
    static boolean like(String text, String pattern, boolean caseSensitive) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            // Literal characters are quoted so regex metacharacters match themselves: a_% becomes
            // \Qa\E..*
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        // DOTALL lets % and _ cross line breaks; matches() requires the whole text to match.
        return Pattern.compile(regex.toString(), caseSensitive ? Pattern.DOTALL : Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text).matches();
    }

    /** The values on the right as text: the one value, or each item of an IN list. */
    public String[] getValues() {
        java.util.List<String> values = new java.util.ArrayList<String>();
        // Any other operator yields its single right value.
        for (Operand item : operator == FilterOperator.IN ? SqlUtil.listItems(right) : java.util.Arrays.asList(right)) {
            values.add(SqlUtil.evaluate(item, false).format(null));
        }
        return values.toArray(new String[0]);
    }

    @Override
    public Object clone() {
        // Operands are cloned, not shared, so editing the copy leaves this expression intact.
        RelationalExpression copy = new RelationalExpression((Operand) left.clone(), operator, right == null ? null : (Operand) right.clone(), negated);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    public String toString() {
        // NOT is placed between the left operand and the operator.
        return left + (negated ? " NOT " : " ") + operator + (right == null ? "" : " " + right);
    }
}
