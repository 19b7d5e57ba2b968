package BrataVan;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ordered list of operands (select items, arguments, columns, rows of values).
 */
public class OperandList<T> extends ArrayList<T> {
    public OperandList() {
    }

    public OperandList(int capacity) {
        super(capacity);
    }

    /**
     * Copies the items in the collection's iteration order.
     */
    public OperandList(Collection<? extends T> items) {
        super(items);
    }
}
