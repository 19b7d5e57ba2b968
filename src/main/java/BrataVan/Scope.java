package BrataVan;

/**
 * Where the names of an expression are looked up: the functions it may call.
 */
public interface Scope {
    ScalarFunction find(String name);
}
