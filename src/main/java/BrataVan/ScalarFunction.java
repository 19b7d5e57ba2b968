/*
 * Base of the engine's SQL functions. Subclasses implement evaluate and can call checkArgs to
 * enforce the declared range of argument counts.
 */
package BrataVan;

/**
 * A SQL function of the engine: its name, the SQL type it returns and how many arguments it
 * takes.
 */
public abstract class ScalarFunction {
    private final String name;
    private final int returnType;
    private final int minArgs;
    private final int maxArgs;

    public ScalarFunction(String name, int returnType, int minArgs, int maxArgs) {
        this.name = name;
        this.returnType = returnType;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public abstract Object evaluate(ExecutionContext ctx, Object[] args) throws Exception;

    public String getName() {
        return name;
    }

    public int getReturnType() {
        return returnType;
    }

    protected void checkArgs(Object[] args) throws ProviderException {
        // Both bounds are inclusive: with minArgs 1 and maxArgs 2, one or two arguments pass, and
        // zero or three throw with the name and both bounds.
        if (args.length < minArgs || args.length > maxArgs) {
            throw Errors.create(name, "{0} takes {1} to {2} arguments.", name, minArgs, maxArgs);
        }
    }

    protected boolean isNull(Object value) {
        return value == null;
    }
}
