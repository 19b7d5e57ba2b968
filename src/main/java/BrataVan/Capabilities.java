package BrataVan;

/**
 * What the Asana API evaluates itself: no SQL functions, so every function is evaluated by the
 * driver.
 */
public class Capabilities {
    public Capability find(FunctionNode function) {
        // Every function gets a new unsupported entry, so no function is sent to the source.
        return new Capability(function.getName(), false);
    }
}
