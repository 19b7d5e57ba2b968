/*
 * Wraps a Blob so reads stop at a byte limit: length reports the smaller of the source length and
 * the limit, and getBytes keeps a running count of bytes handed out, cutting the last read short
 * so the total never passes the limit. Streams are wrapped in LimitedInputStream, and the search
 * and write methods throw.
 */
package BrataVan;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 *  LimitedBlob provides a blob wrapper when the blobs used has more number of bytes than that required.
 */
public class LimitedBlob implements Blob {
	private Blob source;
	private int limit;
	/**
	 * Bytes already returned by getBytes across all calls; the pos argument does not affect it.
	 */
	private int position;

	public LimitedBlob(Blob source, int limit) {
		this.source = source;
		this.limit = limit;
		this.position = 0;
	}

	public long length() throws SQLException {
		return (source.length() > limit) ? limit : source.length();
	}

	public byte[] getBytes(long pos, int length) throws SQLException {
		byte[] bytes;
		// Example: limit 10, position 6, length 8 gives 14, above 10, so only 4 bytes are read
		// from pos and position becomes 10.
		if (this.position + length <= limit) {
			bytes = source.getBytes(pos, length);
			position += length;
		}
		else {// send just amount of bytes till the limit is reached and update the position
			int remaining = limit - this.position;
			bytes = source.getBytes(pos, remaining);
			this.position = limit;
		}
		return bytes;
	}

	public InputStream getBinaryStream() throws SQLException {
		// The cast requires the source stream to be a ByteArrayInputStream.
		return new LimitedInputStream((ByteArrayInputStream)source.getBinaryStream() , limit);
	}

	public long position(byte[] pattern, long start) throws SQLException {
		throw DriverUtils.notSupported("position() is not supported.");
	}

	public long position(Blob pattern, long start) throws SQLException {
		throw DriverUtils.notSupported("position() is not supported.");
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		throw DriverUtils.notSupported("setBytes() is not supported.");
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		throw DriverUtils.notSupported("setBytes() is not supported.");
	}

	public OutputStream setBinaryStream(long pos) throws SQLException {
		throw DriverUtils.notSupported("setBinaryStream() is not supported.");
	}

	public void truncate(long len) throws SQLException {
            // Truncating only changes the read limit, leaving the source blob untouched; the int
            // cast cuts values beyond int range.
            limit = (int)len;
        }

	public void free() throws SQLException {
		// Do nothing
	}

	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		return new LimitedInputStream((ByteArrayInputStream)source.getBinaryStream(pos, length) , limit);
	}

}
