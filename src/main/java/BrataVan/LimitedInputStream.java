/*
 * Wraps a byte-array stream and counts every byte consumed through read and skip against
 * remaining. Once the count reaches zero, reads report end of stream even if the source has more
 * bytes. Marking is turned off because a reset would not restore the count.
 */
package BrataVan;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * Reads at most limit bytes from the source stream.
 */
class LimitedInputStream extends FilterInputStream {
	private int remaining;

	public LimitedInputStream(ByteArrayInputStream source, int limit) {
		super(source);
		this.remaining = limit;
	}

	@Override
	public int read() throws IOException {
		if (remaining <= 0) {
			return -1;
		}
		int b = in.read();
		if (b >= 0) {
			remaining--;
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (remaining <= 0) {
			return -1;
		}
		// Requests at most the remaining bytes. For example, with a limit of 10, 4 bytes already
		// read and len 100, at most 6 are read. A -1 at the end of the source leaves the count
		// unchanged.
		int n = in.read(b, off, Math.min(len, remaining));
		if (n > 0) {
			remaining -= n;
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		// Skips no more than remaining. The skipped count never exceeds remaining, so the int cast
		// keeps its value.
		long skipped = in.skip(Math.min(n, Math.max(remaining, 0)));
		remaining -= (int) skipped;
		return skipped;
	}

	@Override
	public int available() throws IOException {
		// Never reports more than the bytes still allowed.
		return Math.min(in.available(), remaining);
	}

	@Override
	public boolean markSupported() {
		return false;
	}
}
