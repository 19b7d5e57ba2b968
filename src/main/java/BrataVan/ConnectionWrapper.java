package BrataVan;

/**
 * A connection as a request uses it.
 */
public class ConnectionWrapper {
}
