package BrataVan;

/**
 * The connection runtime as its users name it; SessionBase is the one implementation.
 */
public interface SessionHandle {
}
