package BrataVan;

import lzma.sdk.lzma.Base;

/**
 * The LZMA state machine of LzmaDecoder, named after its callers; the transitions are lzma-java's
 * Base.
 */
class DecoderState extends Base {
  static int initial() {
    // Each method forwards to the matching Base function, so states stay the integers Base works
    // with.
    return stateInit();
  }

  static boolean isCharState(int state) {
    return stateIsCharState(state);
  }

  static int updateChar(int state) {
    return stateUpdateChar(state);
  }

  static int updateMatch(int state) {
    return stateUpdateMatch(state);
  }

  static int updateRep(int state) {
    return stateUpdateRep(state);
  }

  static int updateShortRep(int state) {
    return stateUpdateShortRep(state);
  }
}
