package BrataVan;

/**
 * The base of the link builders.
 */
public abstract class LinkBuilderBase {
}
