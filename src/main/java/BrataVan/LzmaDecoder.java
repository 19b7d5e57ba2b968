/*
 * Decodes an LZMA stream. setDecoderProperties must run first, because it sizes the literal,
 * length and position models and the output window. decode then resets every probability model,
 * reads range-coded bits from the input and writes bytes through the sliding window to the output.
 * Each step yields either a literal byte, predicted from the previous byte and, after a match,
 * from the byte at the last distance, or a match that copies earlier output using either a new
 * distance or one of four recent distances. DecoderState tracks the kind of the previous steps and
 * selects the probability slots. Decoding ends once outSize bytes are written, which never happens
 * while outSize is negative, or at an end marker.
 */
package BrataVan;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lzma.sdk.lzma.Base;

public class LzmaDecoder {
  /**
   * Length decoder. A first choice bit selects the low tree; otherwise a second bit selects the
   * mid tree or the high tree, and each range is offset by the sizes of the ranges below it. The
   * low and mid trees exist once per position state.
   */
  class LenDecoder {
    short[] choice = new short[2];
    BitTree[] lowCoder = new BitTree[Base.kNumPosStatesMax];
    BitTree[] midCoder = new BitTree[Base.kNumPosStatesMax];
    BitTree highCoder = new BitTree(Base.kNumHighLenBits);
    int numPosStates = 0;

    /**
     * Only grows: a smaller request changes nothing, and trees that already exist are kept rather
     * than rebuilt.
     */
    public void ensurePosStates(int numPosStates) {
      if (this.numPosStates < numPosStates) {
        for (int posState = this.numPosStates; posState < numPosStates; posState++) {
          lowCoder[posState] = new BitTree(Base.kNumLowLenBits);
          midCoder[posState] = new BitTree(Base.kNumMidLenBits);
        }

        this.numPosStates = numPosStates;
      }
    }

    /**
     * Resets only the trees created so far, so ensurePosStates must already have covered every
     * position state that decode will use.
     */
    public void reset() {
      RangeBitReader.initBitModels(choice);
      for (int posState = 0; posState < numPosStates; posState++) {
        lowCoder[posState].init();
        midCoder[posState].init();
      }

      highCoder.init();
    }

    public int decode(RangeBitReader rangeDecoder, int posState) throws IOException {
      if (rangeDecoder.decodeBit(choice, 0) == 0) {
        return lowCoder[posState].decode(rangeDecoder);
      }
      // Mid symbols start after the low range, and high symbols are offset further by the size of
      // the mid range.
      int symbol = Base.kNumLowLenSymbols;
      if (rangeDecoder.decodeBit(choice, 1) == 0) {
        symbol += midCoder[posState].decode(rangeDecoder);
      } else {
        symbol += Base.kNumMidLenSymbols + highCoder.decode(rangeDecoder);
      }
      return symbol;
    }
  }

  /**
   * Holds one subcoder per context, formed from the low lp bits of the position and the top lc
   * bits of the previous byte.
   */
  class LiteralDecoder {
    int lc;
    int lp;
    int mask;
    LiteralSubcoder[] coders;

    class LiteralSubcoder {
      short[] probs = new short[768];

      public void reset() {
        RangeBitReader.initBitModels(probs);
      }

      /**
       * Reads eight bits, most significant first. The symbol starts at 1, so it carries a leading
       * marker bit that doubles as the tree index; the loop stops once the symbol reaches 256, and
       * the cast keeps only the low eight bits.
       */
      public byte decodeNormal(RangeBitReader rangeDecoder) throws IOException {
        int symbol = 1;
        do {
          symbol = (symbol << 1) | rangeDecoder.decodeBit(probs, symbol);
        } while (symbol < 256);
        return (byte) symbol;
      }

      /**
       * Each bit is read with a probability slot chosen by the corresponding bit of matchByte. As
       * soon as a decoded bit differs from that bit, the remaining bits are read plainly, as in
       * decodeNormal.
       */
      public byte decodeWithMatchByte(RangeBitReader rangeDecoder, byte matchByte) throws IOException {
        int symbol = 1;
        do {
          // Takes the top bit of matchByte, then shifts it out so the next bit is in place for the
          // following round.
          int matchBit = (matchByte >> 7) & 1;
          matchByte <<= 1;
          int bit = rangeDecoder.decodeBit(probs, ((1 + matchBit) << 8) + symbol);
          symbol = (symbol << 1) | bit;
          if (matchBit != bit) {
            while (symbol < 256) {
              symbol = (symbol << 1) | rangeDecoder.decodeBit(probs, symbol);
            }
            break;
          }
        } while (symbol < 256);
        return (byte) symbol;
      }
    }

    /**
     * Rebuilds the subcoders only when none exist yet or lc or lp have changed. Example: lc 3 and
     * lp 0 give 1 << 3 = 8 subcoders and mask 0.
     */
    public void create(int numPosBits, int numPrevBits) {
      if (coders != null && lc == numPrevBits && lp == numPosBits) {
        return;
      }

      lp = numPosBits;
      mask = (1 << numPosBits) - 1;
      lc = numPrevBits;
      int numStates = 1 << (lc + lp);
      coders = new LiteralSubcoder[numStates];
      for (int i = 0; i < numStates; i++) {
        coders[i] = new LiteralSubcoder();
      }
    }

    public void reset() {
      int numStates = 1 << (lc + lp);
      for (int i = 0; i < numStates; i++) {
        coders[i].reset();
      }
    }

    /**
     * The index is the masked position shifted left by lc, plus the top lc bits of the previous
     * byte. Example: lc 3, lp 0 and prevByte 0xE0 give 0 + (224 >>> 5) = 7.
     */
    LiteralSubcoder getSubcoder(int pos, byte prevByte) {
      return coders[((pos & mask) << lc) + ((prevByte & 0xFF) >>> (8 - lc))];
    }
  }

  /**
   * Sliding window over past output; matches copy from it, and getByte reads earlier output by
   * distance.
   */
  DecodeWindow outWindow = new DecodeWindow();
  RangeBitReader rangeDecoder = new RangeBitReader();

  /**
   * Probability tables indexed by state; isMatch and isRep0Long are indexed by state combined with
   * the position state.
   */
  short[] isMatch = new short[192];
  short[] isRep = new short[Base.kNumStates];
  short[] isRepG0 = new short[Base.kNumStates];
  short[] isRepG1 = new short[Base.kNumStates];
  short[] isRepG2 = new short[Base.kNumStates];
  short[] isRep0Long = new short[192];

  BitTree[] posSlotDecoders = new BitTree[Base.kNumLenToPosStates];

  short[] posDecoders = new short[114];
  BitTree alignDecoder = new BitTree(Base.kNumAlignBits);

  LenDecoder lenDecoder = new LenDecoder();
  LenDecoder repLenDecoder = new LenDecoder();
  LiteralDecoder literalDecoder = new LiteralDecoder();

  /**
   * Starts at -1, so the first valid size always differs and creates the window.
   */
  int dictSize = -1;
  int windowSize = -1;

  /**
   * Mask for the position state, derived from pb in setLcLpPb; for example, pb 2 gives 3.
   */
  int posMask;

  public LzmaDecoder() {
    for (int i = 0; i < Base.kNumLenToPosStates; i++) {
      posSlotDecoders[i] = new BitTree(Base.kNumPosSlotBits);
    }
  }

  /**
   * Rejects negative sizes. windowSize is at least 1 and bounds the distance check in decode, the
   * window buffer is at least 4096, and the window is recreated only when the size changes.
   */
  boolean setDictionarySize(int dictSize) {
    if (dictSize < 0) {
      return false;
    }
    if (this.dictSize != dictSize) {
      this.dictSize = dictSize;
      windowSize = Math.max(this.dictSize, 1);
      outWindow.create(Math.max(windowSize, 4096));
    }
    return true;
  }

  /**
   * Returns false and leaves every model untouched when lc, lp or pb exceeds its limit (lp may be
   * at most 4).
   */
  boolean setLcLpPb(int lc, int lp, int pb) {
    if (lc > Base.kNumLitContextBitsMax || lp > 4 || pb > Base.kNumPosStatesBitsMax) {
      return false;
    }
    literalDecoder.create(lp, lc);
    int numPosStates = 1 << pb;
    lenDecoder.ensurePosStates(numPosStates);
    repLenDecoder.ensurePosStates(numPosStates);
    posMask = numPosStates - 1;
    return true;
  }

  /**
   * Puts the window and every probability model back into their start state before each stream;
   * the range decoder is initialized last.
   */
  void reset() throws IOException {
    outWindow.init(false);
    RangeBitReader.initBitModels(isMatch);
    RangeBitReader.initBitModels(isRep0Long);
    RangeBitReader.initBitModels(isRep);
    RangeBitReader.initBitModels(isRepG0);
    RangeBitReader.initBitModels(isRepG1);
    RangeBitReader.initBitModels(isRepG2);
    RangeBitReader.initBitModels(posDecoders);
    literalDecoder.reset();
    for (int i = 0; i < Base.kNumLenToPosStates; i++) {
      posSlotDecoders[i].init();
    }
    lenDecoder.reset();
    repLenDecoder.reset();
    alignDecoder.init();
    rangeDecoder.init();
  }

  public boolean decode(InputStream inStream, OutputStream outStream, long outSize) throws IOException {
    // The streams are attached before reset, which then initializes the window and the range
    // decoder.
    rangeDecoder.setStream(inStream);
    outWindow.setStream(outStream);
    reset();

    int state = DecoderState.initial();
    // The four most recent match distances, newest first.
    int rep0 = 0, rep1 = 0, rep2 = 0, rep3 = 0;
    int len;
    long nowPos64 = 0;
    byte prevByte = 0;
    while (outSize < 0 || nowPos64 < outSize) {
      // Example: with pb 2 the mask is 3, so output position 6 gives position state 6 & 3 = 2.
      int posState = (int) nowPos64 & posMask;
      // A 0 bit in the isMatch slot for this state and position state means the next item is a
      // literal.
      if (rangeDecoder.decodeBit(isMatch, (state << Base.kNumPosStatesBitsMax) + posState) == 0) {
        LiteralDecoder.LiteralSubcoder subcoder = literalDecoder.getSubcoder((int) nowPos64, prevByte);
        // After a match-type state, the byte at distance rep0 guides the literal decoding.
        if (!DecoderState.isCharState(state)) {
          prevByte = subcoder.decodeWithMatchByte(rangeDecoder, outWindow.getByte(rep0));
        } else {
          prevByte = subcoder.decodeNormal(rangeDecoder);
        }
        outWindow.putByte(prevByte);
        state = DecoderState.updateChar(state);
        nowPos64++;
      } else {
        // A repeat match reuses a stored distance instead of decoding a new one.
        if (rangeDecoder.decodeBit(isRep, state) == 1) {
          len = 0;
          // Reusing rep0: a 0 in isRep0Long means a one-byte short repeat; otherwise a length is
          // decoded below.
          if (rangeDecoder.decodeBit(isRepG0, state) == 0) {
            if (rangeDecoder.decodeBit(isRep0Long, (state << Base.kNumPosStatesBitsMax) + posState) == 0) {
              state = DecoderState.updateShortRep(state);
              len = 1;
            }
          } else {
            // The chosen distance moves to the front and the distances ahead of it shift back one
            // slot. Example: choosing rep2 gives rep0 = old rep2, rep1 = old rep0 and rep2 = old
            // rep1, with rep3 unchanged.
            int distance;
            if (rangeDecoder.decodeBit(isRepG1, state) == 0) {
              distance = rep1;
            } else {
              if (rangeDecoder.decodeBit(isRepG2, state) == 0) {
                distance = rep2;
              } else {
                distance = rep3;
                rep3 = rep2;
              }
              rep2 = rep1;
            }
            rep1 = rep0;
            rep0 = distance;
          }
          if (len == 0) {
            len = repLenDecoder.decode(rangeDecoder, posState) + Base.kMatchMinLen;
            state = DecoderState.updateRep(state);
          }
        } else {
          // New match: the distance history shifts down one place, then the length is decoded, and
          // the length picks which position-slot tree decodes the distance.
          rep3 = rep2;
          rep2 = rep1;
          rep1 = rep0;
          len = Base.kMatchMinLen + lenDecoder.decode(rangeDecoder, posState);
          state = DecoderState.updateMatch(state);
          int posSlot = posSlotDecoders[DecoderState.getLenToPosState(len)].decode(rangeDecoder);
          // Slots below kStartPosModelIndex are the distance itself. Higher slots give a base of 2
          // or 3 shifted left by numDirectBits, plus extra bits; for example, slot 9 gives
          // numDirectBits 3 and a base of 3 << 3 = 24.
          if (posSlot >= Base.kStartPosModelIndex) {
            int numDirectBits = (posSlot >> 1) - 1;
            rep0 = ((2 | (posSlot & 1)) << numDirectBits);
            if (posSlot < Base.kEndPosModelIndex) {
              // Middle slots read their extra bits reverse-coded from posDecoders, starting at an
              // offset computed from the base and the slot.
              rep0 += BitTree.reverseDecodeModels(posDecoders,
                  rep0 - posSlot - 1, rangeDecoder, numDirectBits);
            } else {
              // Large slots read the upper extra bits as direct bits and take the lowest
              // kNumAlignBits from the align tree.
              rep0 += (rangeDecoder.decodeDirectBits(numDirectBits - Base.kNumAlignBits) << Base.kNumAlignBits);
              rep0 += alignDecoder.reverseDecode(rangeDecoder);
              // A negative distance ends decoding: -1 is the end marker and leads to a normal
              // finish, while any other negative value fails.
              if (rep0 < 0) {
                if (rep0 == -1) {
                  break;
                }
                return false;
              }
            }
          } else {
            rep0 = posSlot;
          }
        }
        // The distance must lie inside the output written so far and inside the window; otherwise
        // the stream is rejected.
        if (rep0 >= nowPos64 || rep0 >= windowSize) {
          return false;
        }
        outWindow.copyBlock(rep0, len);
        nowPos64 += len;
        // The most recently written byte becomes the literal context for the next step.
        prevByte = outWindow.getByte(0);
      }
    }
    // Reached both when outSize is met and at the end marker; buffered output is flushed before
    // the streams are released.
    outWindow.flush();
    outWindow.releaseStream();
    rangeDecoder.releaseStream();
    return true;
  }

  /**
   * Needs at least five bytes. Returns false when lc, lp or pb is out of range or when the size is
   * negative.
   */
  public boolean setDecoderProperties(byte[] properties) {
    if (properties.length < 5) {
      return false;
    }
    // first byte packs lc, lp and pb; the next four hold the dictionary size, low byte first
    int val = properties[0] & 0xFF;
    // Example: a first byte of 93 gives lc = 93 % 9 = 3 and a remainder of 10, so lp = 0 and pb =
    // 2.
    int lc = val % 9;
    int remainder = val / 9;
    int lp = remainder % 5;
    int pb = remainder / 5;
    int dictionarySize = 0;
    for (int i = 0; i < 4; i++) {
      // Sizes of 2^31 or more wrap around to negative values, and setDictionarySize then rejects
      // them.
      dictionarySize += (properties[1 + i] & 0xFF) << (i * 8);
    }
    if (!setLcLpPb(lc, lp, pb)) {
      return false;
    }
    return setDictionarySize(dictionarySize);
  }
}
