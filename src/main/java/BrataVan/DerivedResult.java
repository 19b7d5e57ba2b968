package BrataVan;

import java.util.Vector;

/**
 * The rows of a SELECT evaluated by the driver over a source cursor: once for a SELECT without
 * FROM, else once per source row.
 */
public class DerivedResult extends ResultCursor {
    private final SessionBase connection;
    private final String sql;
    private final ResultCursor source;
    private ColumnEvaluator evaluator;
    private EvaluationContext context;
    private boolean caching = true;
    private boolean opened;

    public DerivedResult(SessionBase connection, String sql, ResultCursor source) {
        // Starts with no columns and no rows; open() fills both.
        super(new ColumnInfo[0], new Vector<Object[]>());
        this.connection = connection;
        this.sql = sql;
        this.source = source;
    }

    public void setColumnEvaluator(ColumnEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    public void setContext(EvaluationContext context) {
        this.context = context;
    }

    /** When caching, a second open() keeps the rows of the first. */
    public void setCaching(boolean caching) {
        this.caching = caching;
    }

    public void open() throws Exception {
        // With caching off, every open() parses and evaluates again.
        if (opened && caching) {
            return;
        }
        SqlStatement statement = SqlParser.parseStatement(sql);
        // A copy, so the extra row below never lands in the source's rows.
        Vector<Object[]> input = new Vector<Object[]>(source.getRows());
        if (statement.getSource() == null) {
            // A SELECT without FROM still needs one row to evaluate against, so an all-null row as
            // wide as the source is added.
            input.add(new Object[source.getColumnCount()]);
        }
        QueryResult rows = new QueryResult(source.getColumns(), input);
        evaluator.evaluate(statement, rows, context);
        columns = rows.getColumns();
        this.rows = rows.getRows();
        // The position is reset because the rows have just been replaced.
        index = -1;
        opened = true;
    }
}
