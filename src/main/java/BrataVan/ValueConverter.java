package BrataVan;

/**
 * Converts a value for a column.
 */
class ValueConverter {
	ValueConverter() {
	}

	public Object convert(Object value, ConversionInfo info) throws Exception {
		return value;
	}
}
