package BrataVan;

/**
 * A row of a response, by the path of each value (body_data_gid, status_code, ...).
 */
public class ResponseNode extends ValueMap {
}
