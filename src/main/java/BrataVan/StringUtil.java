package BrataVan;

/**
 * The string helpers under the name their callers use; see ConfigUtil.
 */
class StringUtil extends ConfigUtil {
}
