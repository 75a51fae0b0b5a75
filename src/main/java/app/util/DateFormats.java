/*
 * Shared Joda formatters and a Polish locale. The patterns carry no locale, so day and month names
 * follow the default locale at print time unless a caller applies withLocale, for example with
 * polishLocale.
 */
package app.util;

import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateFormats {

    public final static Locale polishLocale = new Locale("pl", "PL");

    public final static DateTimeFormatter dottedDate = DateTimeFormat.forPattern("dd.MM.yyyy");

    public final static DateTimeFormatter longDate = DateTimeFormat.forPattern("EEEE, dd MMM YYYY");
    public final static DateTimeFormatter dayMonth = DateTimeFormat.forPattern("dd MMM");

    public final static DateTimeFormatter hourMinute = DateTimeFormat.forPattern("HH:mm");
    public final static DateTimeFormatter fileStamp = DateTimeFormat.forPattern("dd-MM-yyyy-HH-mm-ss");
}
