/*
 * Declares a sink that takes whole named entries or start-to-end ranges of a buffer, a finish
 * call, and a getContents accessor returning bytes.
 */
package BrataVan;

public interface StreamSink {
	public void writeEntry(String entryName, byte[] buffer) throws StreamException;
	
	public void writeChunk(byte[] buffer, int start, int end, boolean skipTrailingCRLF) throws StreamException;
	
	public void finish() throws StreamException;
	
	public byte[] getContents();
}
