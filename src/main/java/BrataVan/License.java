package BrataVan;

/**
 * An opaque value that a connection is created with and passes on; nothing here reads it.
 */
public final class License {
}
