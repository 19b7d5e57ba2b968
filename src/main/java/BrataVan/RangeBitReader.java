package BrataVan;

/**
 * The range decoder of LzmaDecoder: lzma-java's rangecoder.Decoder.
 */
class RangeBitReader extends lzma.sdk.rangecoder.Decoder {
}
