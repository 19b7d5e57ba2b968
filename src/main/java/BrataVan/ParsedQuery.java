package BrataVan;

/**
 * A statement as parsed, before it runs.
 */
public interface ParsedQuery {
    String getSql();
}
