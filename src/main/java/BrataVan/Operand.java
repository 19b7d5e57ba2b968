package BrataVan;

/**
 * A node of an expression tree that yields a value.
 */
public interface Operand {
    Value getValue();

    /**
     * Whether getValue can give a value at this point.
     */
    boolean isResolved();

    Object clone();
}
