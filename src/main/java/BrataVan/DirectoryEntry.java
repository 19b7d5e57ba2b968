package BrataVan;

/**
 * The directory that holds a FileInfo.
 */
public class DirectoryEntry {
}
