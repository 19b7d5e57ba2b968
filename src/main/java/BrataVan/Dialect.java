package BrataVan;

/**
 * The SQL dialect of a parse; see ParseContext.
 */
public class Dialect extends ParseContext {
}
