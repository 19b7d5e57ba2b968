package BrataVan;

/**
 * The statement or query context that owns a TaggedValue.
 */
public interface ParentNode {
}
