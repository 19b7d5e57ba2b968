/*
 * Holds the row that expressions read column values from by name, with its column descriptions,
 * the parameters taken from the session at construction, a function scope and a map of option
 * values. enter() makes this context the thread's current one and remembers the one before; exit()
 * puts that one back, so calls must pair in nesting order.
 */
package BrataVan;

import java.util.Hashtable;

/**
 * The row that expressions are evaluated against, with its columns and the functions in scope.
 * The context in use is kept per thread between enter() and exit().
 */
public class EvaluationContext extends ExecutionContext {
    private static final ThreadLocal<EvaluationContext> CURRENT = new ThreadLocal<EvaluationContext>();

    private ColumnInfo[] columns;
    private Object[] row;
    private Scope functions;
    private final Hashtable<String, String> properties = new Hashtable<String, String>();
    /**
     * Only one level is remembered: entering the same instance twice before exiting sets this to
     * the instance itself and loses the outer context.
     */
    private EvaluationContext previous;

    public EvaluationContext(SessionBase session, SqlStatement statement, ColumnInfo[] columns) {
        super(session);
        this.columns = columns;
        this.functions = session == null ? null : session.getFunctions();
        // A null session leaves the empty parameter set that ExecutionContext starts with.
        if (session != null) {
            setParameters(session.getCurrentParameters());
        }
    }

    /** The value bound to a marker: by position for '?', by name for '@name'. */
    public ParamValue findParameter(ParameterRef ref) {
        ParamValues params = getParameters();
        // A non-negative index marks a positional '?'; an index past the bound values gives null
        // rather than an error.
        if (ref.getIndex() >= 0) {
            return ref.getIndex() < params.size() ? params.get(ref.getIndex()) : null;
        }
        for (ParamValue p : params) {
            // A named marker matches a parameter whose name equals it ignoring case, or whose name
            // with '@' prefixed does, so '@Id' finds a parameter named "id".
            if (ref.getName().equalsIgnoreCase(p.getName()) || ("@" + p.getName()).equalsIgnoreCase(ref.getName())) {
                return p;
            }
        }
        return null;
    }

    public static EvaluationContext current() {
        return CURRENT.get();
    }

    public void enter() {
        previous = CURRENT.get();
        CURRENT.set(this);
    }

    public void exit() {
        CURRENT.set(previous);
    }

    public void setProperty(SessionOption option, String value) {
        // Keys are lowercased option names, so reads and writes ignore the case of the option's
        // name.
        properties.put(option.getName().toLowerCase(), value);
    }

    public String getProperty(SessionOption option) {
        return properties.get(option.getName().toLowerCase());
    }

    public void setFunctions(Scope functions) {
        this.functions = functions;
    }

    public Scope getFunctions() {
        // With no scope set, each call builds a new FunctionRegistry, which is not stored.
        return functions != null ? functions : new FunctionRegistry(null, null);
    }

    public void setColumns(ColumnInfo[] columns) {
        this.columns = columns;
    }

    public void setRow(Object[] row) {
        this.row = row;
    }

    /** By name, else (in joined rows) the first table.column of that name. */
    private int indexOf(String name) {
        // Exact names win over qualified ones: with columns t.id and id, "id" gives index 1; with
        // a.id and b.id it gives 0, the first suffix match.
        for (int i = 0; columns != null && i < columns.length; i++) {
            if (columns[i].getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        for (int i = 0; columns != null && i < columns.length; i++) {
            if (columns[i].getName().toLowerCase().endsWith("." + name.toLowerCase())) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasColumn(String name) {
        return row != null && indexOf(name) >= 0;
    }

    public Object getColumnValue(String name) {
        int i = indexOf(name);
        // Gives null both when the column is unknown and when no row is set, so callers can't tell
        // those from a null value; use hasColumn to check.
        return i < 0 || row == null ? null : row[i];
    }
}
