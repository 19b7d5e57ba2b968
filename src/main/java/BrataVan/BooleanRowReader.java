/*
 * Extends RowReader with one bulk method that takes a start, a length and a boolean array.
 */
package BrataVan;

public interface BooleanRowReader extends RowReader {
  void fillFlags(int start, int len, boolean[] values);
}
