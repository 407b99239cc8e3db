/*
 * Checks that DateConverter turns a Date into text and back without losing the milliseconds, and
 * that null, empty or unreadable text yields null.
 */
package com.alririx.catnip.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Date;

/** Dates as the database and the XML files keep them. */
public class DateConverterTest {

    @Test
    public void datesRoundTripToTheMillisecondAndBadTextGivesNull() {
        // 1234567890123 ms ends in 123 ms, so the round trip proves milliseconds are kept.
        Date date = new Date(1234567890123L);
        String text = DateConverter.formatDate(date);
        assertEquals(date, DateConverter.parseDate(text));
        assertEquals(text, DateConverter.formatDate(DateConverter.parseDate(text)));

        // Both directions map null to null, and parseDate returns null rather than throwing on
        // unreadable text.
        assertNull(DateConverter.formatDate(null));
        assertNull(DateConverter.parseDate(null));
        assertNull(DateConverter.parseDate(""));
        assertNull(DateConverter.parseDate("yesterday"));
    }
}
