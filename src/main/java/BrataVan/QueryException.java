package BrataVan;

/**
 * The errors of a query under the name the query builder uses; see Errors.
 */
class QueryException extends Errors {
}
