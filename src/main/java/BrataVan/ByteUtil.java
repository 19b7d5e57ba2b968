/*
 * Makes independent copies of byte arrays; a null array yields null.
 */
package BrataVan;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
class ByteUtil {
   public static byte[] copy(byte[] data) {
      return data == null ? null : Arrays.copyOf(data, data.length);
   }
}
