/*
 * Formats the current moment with the given pattern, using a new SimpleDateFormat on each call.
 */
package BrataVan;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the current time.
 */
class Timestamps
{
	public static String format(String pattern)
	{
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
