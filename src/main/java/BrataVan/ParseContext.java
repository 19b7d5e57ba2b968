package BrataVan;

/**
 * What the parser knows while it builds nodes; the one dialect here has no options.
 */
public class ParseContext {
}
