package com.alririx.catnip.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts dates to and from the text kept in the database and the XML
 * files, and shortens texts for display.
 * 
 */
public class DateConverter {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	public static Date parseDate(String text) {
		if (text == null) return null;
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String formatDate(Date date) {
		if (date == null) return null;
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
	}

	public static String truncate(String text, int maxLength) {
		if (text == null || text.length() <= maxLength) return text;
		return text.substring(0, maxLength - 3) + "...";
	}
}
