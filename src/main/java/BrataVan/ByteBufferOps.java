/*
 * Declares read, write, peek and skip operations on a byte array range given by offset and length,
 * each taking one boolean flag.
 */
package BrataVan;

public interface ByteBufferOps {
	void readBuffer(byte[] b, int off, int len, boolean fullyread);

	void writeBuffer(byte[] b, int off, int len, boolean throwExceptionOnEmptyBuffer);

	void peekBuffer(byte[] b, int off, int len, boolean fullyread);

	void skipBuffer(byte[] b, int off, int len, boolean fullyread);

}
