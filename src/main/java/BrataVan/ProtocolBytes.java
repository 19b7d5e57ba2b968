package BrataVan;

/**
 * Byte sequences of the wire protocols.
 */
class ProtocolBytes
{
	/**
	 * Carriage return then line feed, the line terminator of these protocols.
	 */
	public static final byte[] CRLF = { '\r', '\n' };
}
