package BrataVan;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Reads little endian values from an underlying source. The static helpers
 * convert values from prefilled byte arrays.
 */
public abstract class LittleEndianReader {
	/**
	 * Reads of up to 128 bytes reuse this one array, so results from readBuffer are overwritten by
	 * the next read and must be copied before they are kept.
	 */
	private final int bufferSize = 128;
	private byte[] buffer = new byte[bufferSize];

	protected LittleEndianReader() {
	}

	public abstract int read() throws IOException;
	public abstract boolean isAtEnd() throws IOException;

	/**
	 * Alias for {@link #readInto(byte[],int,int)} with {@code offset} = 0.
	 *
	 * @param buffer the buffer to read the bytes into
	 * @param bytes  the number of bytes to read
	 * @throws IOException if an error occurs
	 */
	public int readInto(byte[] buffer, int bytes) throws IOException {
		return readInto(buffer, 0, bytes);
	}

	/**
	 * Reads {@code bytes} bytes from the underlying source.
	 *
	 * @param buffer       the buffer to read the bytes into
	 * @param bufferOffset offset within the buffer where to write the read bytes
	 * @param bytes        the number of bytes to read
	 * @throws IOException if an error occurs
	 */
	public abstract int readInto(byte[] buffer, int bufferOffset, int bytes) throws IOException;

	public int readUnsignedByte() throws IOException {
		return unsignedByteAt(readBuffer(1), 0);
	}

	public int readUnsignedShort() throws IOException {
		byte[] readBuf = readBuffer(2);
		// Masking after the shift undoes sign extension of Java's signed bytes. For example, bytes
		// 0x34 0x12 give 0x1234.
		return (readBuf[1] << 8 & 0xFF00) | (readBuf[0] & 0xFF);
	}

	public int readUnsignedMedium() throws IOException {
		byte[] readBuf = readBuffer(3);
		return unsignedMediumAt(readBuf, 0);
	}

	public int readInt() throws IOException {
		byte[] readBuf = readBuffer(4);
		// For example, FF FF FF FF gives -1, because the top bit lands in the int sign bit.
		return (readBuf[3] << 24 & 0xFF000000) | (readBuf[2] << 16 & 0xFF0000) |
				(readBuf[1] << 8 & 0xFF00) | (readBuf[0] & 0xFF);
	}

	public long readLong() throws IOException {
		byte[] readBuf = readBuffer(8);
		// Each high byte is widened to long before shifting. The low four bytes are masked with
		// long constants so that sign extension cannot set bits 32 to 63.
		return ((long) readBuf[7] << 56 & 0xFF00000000000000L) |
				((long) readBuf[6] << 48 & 0xFF000000000000L) |
				((long) readBuf[5] << 40 & 0xFF0000000000L) |
				((long) readBuf[4] << 32 & 0xFF00000000L) |
				(readBuf[3] << 24 & 0xFF000000L) |
				(readBuf[2] << 16 & 0xFF0000L) |
				(readBuf[1] << 8 & 0xFF00L) |
				(readBuf[0] & 0xFFL);
	}

	/**
	 * Reads the next N bytes. These bytes are converted with no special
	 * handling or encoding.
	 *
	 * @param bytes number of bytes to read
	 * @return the raw bytes
	 * @throws IOException if an error occurs
	 */
	public byte[] readBytes(int bytes) throws IOException {
		// The return value of readInto is ignored, so a short read leaves zero bytes at the end.
		byte[] data = new byte[bytes];
		readInto(data, bytes);
		return data;
	}

	/**
	 * Reads the next N bytes and tries to transfer them into a string.
	 *
	 * @param bytes number of bytes to read
	 * @param charset the charset to use
	 * @return string of N bytes
	 * @throws IOException if an error occurs
	 */
	public String readString(int bytes, Charset charset) throws IOException {
		// Decodes from the shared buffer before it can be reused. The length must match what was
		// read.
		return decodeString(readBuffer(bytes), 0, bytes, charset);
	}

	/**
	 * Converts the next 4 bytes to a float, considering that the first 4
	 * bytes are in little endian order.
	 *
	 * @param buffer the buffer to convert
	 * @return Float
	 */
	public static float floatFromBytes(byte[] buffer) throws IOException {
		return floatFromBytesAt(buffer, 0);
	}

	/**
	 * Converts the next 4 bytes to a float, considering that the first 4
	 * bytes are in little endian order at the specified offset.
	 *
	 * @param buffer the buffer to convert
	 * @param offset the offset to read from
	 * @return Float
	 */
	public static float floatFromBytesAt(byte[] buffer, int offset) throws IOException {
		return Float.intBitsToFloat(buffer[3 + offset] << 24 & 0xFF000000 |
				(buffer[2 + offset] << 16 & 0xFF0000) |
				(buffer[1 + offset] << 8 & 0xFF00) | (buffer[0 + offset] & 0xFF));
	}

	/**
	 * Converts the next 8 bytes to a double, considering that the first 8
	 * bytes are in little endian order.
	 *
	 * @param buffer the buffer to convert
	 * @return Double
	 */
	public static double doubleFromBytes(byte[] buffer) throws IOException {
		return doubleFromBytesAt(buffer, 0);
	}

	/**
	 * Converts the next 8 bytes to a double, considering that the first 8
	 * bytes are in little endian order.
	 *
	 * @param buffer the buffer to convert
	 * @param offset the offset to read from
	 * @return Double
	 */
	public static double doubleFromBytesAt(byte[] buffer, int offset) throws IOException {
		return Double.longBitsToDouble(
				((long) buffer[7 + offset] << 56 & 0xFF00000000000000L) |
						((long) buffer[6 + offset] << 48 & 0xFF000000000000L) |
						((long) buffer[5 + offset] << 40 & 0xFF0000000000L) |
						((long) buffer[4 + offset] << 32 & 0xFF00000000L) |
						(0xFFFFFFFFL & ((buffer[3 + offset] << 24 & 0xFF000000) |
								(buffer[2 + offset] << 16 & 0xFF0000) |
								(buffer[1 + offset] << 8 & 0xFF00) |
								(buffer[offset] & 0xFF))));
	}

	/**
	 * Converts the next byte to an unsigned byte.
	 *
	 * @param buffer the buffer to convert
	 * @param offset the offset within the buffer
	 * @return int
	 */
	public static int unsignedByteAt(byte[] buffer, int offset) throws IOException {
		return buffer[offset] & 0xFF;
	}

	/**
	 * Converts the next 3 bytes to an unsigned int, considering that the first 3
	 * bytes are little endian.
	 *
	 * @param buffer the buffer to convert
	 * @param offset the offset within the buffer
	 * @return int
	 */
	public static int unsignedMediumAt(byte[] buffer, int offset) throws IOException {
		// Gives 0 to 0xFFFFFF. For example, bytes 01 02 03 give 0x030201.
		return (buffer[2 + offset] << 16 & 0xFF0000) | (buffer[1 + offset] << 8 & 0xFF00) | (buffer[offset] & 0xFF);
	}

	/**
	 * Converts the next {@code bytes} bytes to a string.
	 *
	 * @param in buffer to read from
	 * @param offset offset where to begin converting
	 * @param bytes number of bytes to use
	 * @param cs the charset to use
	 * @return String, or null if {@code in} is null
	 * @throws IOException if the bytes cannot be decoded
	 */
	public static String decodeString(byte[] in, int offset, int bytes, Charset cs) throws IOException {
		if (in == null) return null;
		try {
			return new String(in, offset, bytes, cs);
		} catch (Exception e) {
			// Decoding or range errors, such as a bad offset or length, are rethrown as an
			// IOException with the original exception as the cause.
			throw new IOException(null, e);
		}
	}

	// Small reads reuse the shared buffer; larger ones get a fresh array
	protected byte[] readBuffer(int length) throws IOException {
		if (length <= bufferSize) {
			readInto(buffer, length);
			return buffer;
		} else {
			return readBytes(length);
		}
	}
}
