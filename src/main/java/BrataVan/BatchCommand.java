/*
 * Queues statements with their parameters in two parallel lists and runs them in order on one
 * session. Each index keeps either an update count or the exception it threw, so one failing
 * statement does not stop the rest.
 */
package BrataVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Statements queued with their parameters and run together; each keeps its own count or error.
 */
public class BatchCommand {
    private final SessionBase connection;
    private final List<Query> statements = new ArrayList<Query>();
    private final List<ParameterList> parameters = new ArrayList<ParameterList>();
    private final List<Exception> errors = new ArrayList<Exception>();

    public BatchCommand(SessionBase connection) {
        this.connection = connection;
    }

    public void addBatch(String commandText, Query statement, ParameterList params) {
        statements.add(statement);
        parameters.add(new ParameterList(params));
    }

    public int[] executeBatch() {
        int[] counts = new int[statements.size()];
        // Errors are rebuilt on each run with one entry per statement, null on success, so
        // getError(i) matches counts[i]; a failed statement leaves its count at 0.
        errors.clear();
        for (int i = 0; i < counts.length; i++) {
            try {
                counts[i] = connection.execute(statements.get(i), DataModifyExecutor.values(parameters.get(i))).getUpdateCount();
                errors.add(null);
            } catch (Exception ex) {
                errors.add(ex);
            }
        }
        return counts;
    }

    public Exception getError(int index) {
        return errors.get(index);
    }

    public void close() {
        statements.clear();
        parameters.clear();
    }
}
