package BrataVan;

/**
 * The error factory under the name its callers use; see Errors.
 */
class FunctionErrors extends Errors {
}
