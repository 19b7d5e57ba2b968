/*
 * Declares one method that maps a string to another string.
 */
package BrataVan;

interface StringMapper {
    String transform(String str);
}
