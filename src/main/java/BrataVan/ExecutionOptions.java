package BrataVan;

/**
 * How a query runs: mode 0 is normal, mode 1 passes the statement through to the source.
 */
public class ExecutionOptions {
    private final int mode;
    public boolean cdsMode;

    public ExecutionOptions(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public boolean isPassthrough() {
        // Only mode 1 is passthrough; any other mode runs normally.
        return mode == 1;
    }
}
