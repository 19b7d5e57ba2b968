package BrataVan;

/**
 * The base of the script's value objects.
 */
public class DataObject {
}
