package BrataVan;

/**
 * The result of the statement a batch ran: its rows or update count.
 */
public class BatchResultCursor extends ResultCursor {
    public BatchResultCursor(BatchStatement batch, ResultCursor result) {
        super(result.getColumns(), result.getRows());
        // The update count is carried over along with the columns and rows.
        this.updateCount = result.getUpdateCount();
    }
}
