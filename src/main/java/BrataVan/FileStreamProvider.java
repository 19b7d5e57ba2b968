/*
 * Gives file access by path and file id: opening input or output streams in binary or text mode,
 * reading a whole file into a string, and reporting a file's length.
 */
package BrataVan;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileStreamProvider {
    InputStream openInputStream(String path, String fileId, boolean binary) throws IOException, DriverException;

    OutputStream openOutputStream(String path, String fileId, boolean binary) throws IOException, DriverException;

    String readString(String filePath) throws IOException, DriverException;

    long getLength(String fileId) throws IOException, DriverException;
}
