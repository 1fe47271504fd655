/*
 * Formats a date as a compact local-time timestamp.
 */
package com.pritatix.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static String getDateStrCompact(Date date) {
		// Four-digit year, then month, day, hour, minute and second: 14 digits with no separators.
		// Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
	}
}
