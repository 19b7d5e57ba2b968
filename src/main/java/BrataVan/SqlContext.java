package BrataVan;

/**
 * The context a statement is parsed in; see ParseContext.
 */
public class SqlContext extends Dialect {
}
