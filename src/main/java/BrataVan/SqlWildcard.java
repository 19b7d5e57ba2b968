package BrataVan;

/**
 * Marks the '*' argument of a function such as COUNT(*).
 */
public interface SqlWildcard {
}
