/*
 * A value converter that returns its input unchanged and ignores the conversion info.
 */
package BrataVan;

class PassThroughConverter extends ValueConverter {
	PassThroughConverter() {
	}

	@Override
	public Object convert(Object lValue, ConversionInfo info) throws Exception {
		return lValue;
	}
}
