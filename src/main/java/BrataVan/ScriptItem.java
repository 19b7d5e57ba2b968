package BrataVan;

/**
 * A named set of values of a script: its input, an output row, a request or a response.
 */
public class ScriptItem extends ValueMap {
}
