package BrataVan;

/**
 * The string helpers under the name their callers use; see ConfigUtil.
 */
class TextUtil extends ConfigUtil {
}
