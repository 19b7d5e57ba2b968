/*
 * Package-private contract for appending named attributes to a StringBuffer and for storing named
 * byte arrays.
 */
package BrataVan;

interface BufferSink {
  boolean appendIfNeeded(StringBuffer buffer, String attrname);

  void putBytes(String name, byte[] value);
}
