package BrataVan;

/**
 * Converts a value for a column.
 */
class ValueConverter {
	private FormatOptions numberFormat;
	private FormatOptions dateFormat;
	private FormatOptions timeFormat;
	private int sqlType;

	/**
	 * Leaves the formats null and sqlType 0, so convert hands text to convertString, which returns
	 * it unchanged.
	 */
	ValueConverter() {
	}

	ValueConverter(FormatOptions numberFormat, FormatOptions dateFormat, FormatOptions timeFormat, int sqlType, int scale) {
		this.numberFormat = numberFormat;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.sqlType = sqlType;
	}

	public Object convert(Object value, ConversionInfo info) throws Exception {
		// Only String values are converted; every other value comes back unchanged.
		return value instanceof String ? (sqlType == 3 || sqlType == 6 || sqlType == 8 ? convertNumber((String) value) : convertString((String) value)) : value;
	}

	/** Number text written with the number format's separators, as plain text (1.234,5 becomes 1234.5 in de-DE). */
	public String convertNumber(String text) {
		String s = text.trim();
		// Group separators are removed before the decimal separator is replaced, because otherwise
		// a '.' group separator would erase the new decimal point.
		if (!ConfigUtil.isEmpty(numberFormat.getGroupSeparator())) {
			s = s.replace(numberFormat.getGroupSeparator(), "");
		}
		s = s.replace(numberFormat.getDecimalSeparator(), ".");
		try {
			return new java.math.BigDecimal(s).toPlainString();
		} catch (NumberFormatException ex) {
			// Text that is still not a number comes back as given, untrimmed.
			return text;
		}
	}

	/** Date and time text in the driver's form (yyyy-MM-dd, or ISO with UTC); other text as it is. */
	public String convertString(String text) {
		try {
			if (sqlType == 91) {
				return DateValue.parse(text, false, true).format((String) dateFormat.getFormat());
			}
			if (sqlType == 93 || sqlType == 92) {
				return DateValue.parse(text, false, true).format((String) timeFormat.getFormat());
			}
		} catch (ScriptException ex) {
			// Text that does not parse as a date comes back unchanged.
			return text;
		}
		return text;
	}
}
