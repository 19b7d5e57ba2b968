package BrataVan;

/**
 * The statement helpers under the name their callers use; see SqlUtil.
 */
class StatementUtil extends SqlUtil {
}
