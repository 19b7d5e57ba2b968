package BrataVan;

/**
 * The context a step's own work runs in; see RequestContext and ScriptContext.
 */
public class StepContext extends RequestContext {
}
