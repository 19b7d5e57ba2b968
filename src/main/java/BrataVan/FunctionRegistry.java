package BrataVan;

import java.sql.Types;
import java.util.Hashtable;

/**
 * The functions a query may call, by name ignoring case, with an optional parent registry.
 */
public class FunctionRegistry implements Scope {
    private final SessionContext session;
    private final FunctionRegistry parent;
    /**
     * Keys are upper-cased names, so lookups ignore case. Registering the same name again replaces
     * the earlier function.
     */
    private final Hashtable<String, ScalarFunction> functions = new Hashtable<String, ScalarFunction>();

    public FunctionRegistry(SessionContext session, FunctionRegistry parent) {
        this.session = session;
        this.parent = parent;
    }

    /** Registers the functions of the driver: ASIN, ACOS and SCOPE_IDENTITY. */
    public void init() {
        register(new ScriptFunctionCall("ASIN", new AsinFunction()));
        register(new ScriptFunctionCall("ACOS", new AcosFunction()));
        // Reads the last id of the root session, so a child session sees the id set in the root.
        register(new ScalarFunction("SCOPE_IDENTITY", Types.VARCHAR, 0, 0) {
            public Object evaluate(ExecutionContext ctx, Object[] args) throws Exception {
                checkArgs(args);
                return session.getRootSession().getLastId();
            }
        });
    }

    public void register(ScalarFunction function) {
        functions.put(function.getName().toUpperCase(), function);
    }

    public ScalarFunction find(String name) {
        ScalarFunction f = name == null ? null : functions.get(name.toUpperCase());
        // Falls back to the parent only when this registry has no entry. A null name also goes to
        // the parent and ends as null.
        return f == null && parent != null ? parent.find(name) : f;
    }

    /** The scope an expression's functions resolve in: this registry. */
    public Scope scopeFor(Expression expr) {
        return this;
    }

    /** A script function (text arguments, text result) called as a SQL function returning a number. */
    private static class ScriptFunctionCall extends ScalarFunction {
        private final ScriptFunction function;

        ScriptFunctionCall(String name, ScriptFunction function) {
            super(name, Types.DOUBLE, 0, Integer.MAX_VALUE);
            this.function = function;
        }

        public Object evaluate(ExecutionContext ctx, Object[] args) throws Exception {
            // Each argument becomes text in the plain form, with no pattern.
            String[] text = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                text[i] = Value.of(args[i]).format(null);
            }
            String result = function.evaluate(text);
            // A null result stays SQL NULL. Non-numeric text makes Double.valueOf throw
            // NumberFormatException.
            return result == null ? null : Double.valueOf(result);
        }
    }
}
