package BrataVan;

import java.io.IOException;

import lzma.sdk.rangecoder.BitTreeDecoder;

/**
 * The bit-tree probability model of LzmaDecoder; decoding is lzma-java's BitTreeDecoder.
 */
class BitTree extends BitTreeDecoder {
  BitTree(int numBitLevels) {
    super(numBitLevels);
  }

  /**
   * Static form of reverseDecode. It reads the caller's probability array from startIndex over
   * numBitLevels bits.
   */
  static int reverseDecodeModels(short[] models, int startIndex, RangeBitReader rangeDecoder, int numBitLevels) throws IOException {
    return reverseDecode(models, startIndex, rangeDecoder, numBitLevels);
  }
}
