package BrataVan;

/**
 * The bytes text is written as: UTF-8.
 */
class TextEncoding {
    static byte[] encode(String text) {
        // The bytes are whatever ConfigUtil.toBytes produces.
        return ConfigUtil.toBytes(text);
    }
}
