/*
 * Wraps another row source so that a column mapping can expose a different set of columns over the
 * same rows. The mapper fills the mapping lazily on the first getColumns call. That call also
 * builds columnIndexes, which maps each exposed column position to an inner column position, and
 * getValue and getValuePart translate through it. Moving, closing and counting rows go straight to
 * the inner source, while seeking and scrolling are not offered.
 */
package BrataVan;

class MappedRowSource implements RowSource {

  private QueryConfig config;
  private ColumnMapper source;
  private RowSource inner;

  private ColumnInfo[] columns;
  private ColumnMapping mapping;
  private Integer[] columnIndexes;

  public MappedRowSource(ColumnMapper source, QueryConfig config, RowSource inner) throws Exception {
    this.config = config;
    this.source = source;
    this.inner = inner;
    mapping = new ColumnMapping(this.config, this.inner.getColumns());
    // Sized by the inner columns. Entries stay null until getColumns fills them, so getColumns
    // must run before any value is read.
    columnIndexes = new Integer[mapping.sourceColumns.length];
  }

  @Override
  public boolean isScrollable() throws Exception {
    return false;
  }

  @Override
  public boolean next() throws Exception {
    return inner.next();
  }

  @Override
  public boolean seek(int index) throws Exception {
    return false;
  }

  @Override
  public void close() throws Exception {
    inner.close();
  }

  @Override
  public ColumnInfo[] getColumns() throws Exception {
    if (columns == null) {
      source.map(mapping);

      if (mapping.mappedColumns == null) {
        columns = inner.getColumns();

        // Without mapped columns, every column keeps its own position: index i maps to i.
        for (int i = 0; i < mapping.sourceColumns.length; i++) {
          columnIndexes[i] = i;
        }
      } else {
        columns = mapping.mappedColumns;

        // Each mapped name takes the first source column with an equal name, ignoring case; a name
        // with no match leaves its slot null.
        for (int i = 0; i < mapping.mappedColumns.length; i++) {
          String name = mapping.mappedColumns[i].getName();

          for (int j = 0; j < mapping.sourceColumns.length; j++) {
            if (TextUtil.equalsIgnoreCase(name, mapping.sourceColumns[j].getName())) {
              columnIndexes[i] = j;
              break;
            }
          }
        }
      }
    }

    return columns;
  }

  @Override
  public Object getValue(int index) throws Exception {
    return inner.getValue(columnIndexes[index]);
  }

  @Override
  public Object getValuePart(int index, int capacity) throws Exception {
    return inner.getValuePart(columnIndexes[index], capacity);
  }

  @Override
  public int getColumnCount() {
    try {
      return getColumns().length;
    } catch (Exception ex) {
      return 0;
    }
  }

  @Override
  public int getRowCount() throws Exception {
    return inner.getRowCount();
  }

  @Override
  public void setErrorHandler(RowErrorHandler errorHandler) {
  }

}
