/*
 * Wraps the items of an IN list so that the whole list can pass as a single operand. Its value
 * comes from its first item.
 */
package BrataVan;

import java.util.List;

/**
 * The value list of IN (...), usable as one operand.
 */
public class ValueList extends OperandList<Operand> implements Operand {
    public ValueList(List<? extends Operand> items) {
        super(items);
    }

    public ValueList(ContextValue[] values) {
        super(java.util.Arrays.asList(values));
    }

    public Value getValue() {
        // An empty list reads as NULL; otherwise only the first item counts, so (3, 4) gives 3.
        return isEmpty() ? Value.nullValue() : get(0).getValue();
    }

    public boolean isResolved() {
        return true;
    }

    @Override
    public Object clone() {
        return new ValueList(this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(");
        for (Operand item : this) {
            // A separator is added only once the buffer holds more than the opening parenthesis,
            // so (1, 'a') has no leading comma. Literals are written in SQL form.
            sb.append(sb.length() > 1 ? ", " : "").append(item instanceof LiteralNode ? ((LiteralNode) item).toSql() : item);
        }
        return sb.append(")").toString();
    }
}
