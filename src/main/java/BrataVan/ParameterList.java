package BrataVan;

/**
 * Parameters: the markers of a statement, or the values bound to them.
 */
public class ParameterList<T> extends OperandList<T> {
    public ParameterList() {
    }

    public ParameterList(int capacity) {
        super(capacity);
    }

    public ParameterList(java.util.Collection<? extends T> items) {
        super(items);
    }
}
