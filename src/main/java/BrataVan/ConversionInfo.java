package BrataVan;

/**
 * What a ValueConverter is asked to convert to.
 */
class ConversionInfo {
}
