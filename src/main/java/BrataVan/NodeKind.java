package BrataVan;

/**
 * What a query node reads: a table of the source, a subquery, or the row of an enclosing query.
 */
public enum NodeKind {
    TABLE, SUBQUERY, CONTEXT
}
