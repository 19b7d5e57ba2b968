package BrataVan;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * A point in time with the zone it was written in. Patterns are SimpleDateFormat-like, with "fff"
 * for milliseconds and an unquoted Z written as the letter Z.
 */
public class DateValue {
    public static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.fffZ";

    protected OffsetDateTime time;

    protected DateValue(OffsetDateTime time) {
        this.time = time;
    }

    public static DateValue of(Date date) {
        // A Date holds only an instant, so it is read at offset UTC.
        return new DateValue(Instant.ofEpochMilli(date.getTime()).atOffset(ZoneOffset.UTC));
    }

    /**
     * Reads ISO-8601 text: a date, or a date and time with 'T' or a space, optional fraction and
     * zone. A text with no zone is read in the machine's zone when local is set, else in UTC; a
     * date alone is accepted only when lenient.
     */
    public static DateValue parse(String text, boolean local, boolean lenient) throws ScriptException {
        OffsetDateTime t = read(text, local ? ZoneId.systemDefault() : ZoneOffset.UTC, lenient);
        if (t == null) {
            throw Errors.create("Date", "Invalid date or time: {0}.", text);
        }
        return new DateValue(t);
    }

    static OffsetDateTime read(String text, ZoneId zone, boolean dateAlone) {
        if (text == null) {
            return null;
        }
        // A space between date and time is accepted as the ISO 'T'.
        String s = text.trim().replace(' ', 'T');
        try {
            // Text of ten characters or fewer is taken as a date alone; without dateAlone it gives
            // null, which parse reports as an error.
            if (s.length() <= 10) {
                return dateAlone ? LocalDate.parse(s).atStartOfDay(zone).toOffsetDateTime() : null;
            }
            // A trailing Z or a +hh:mm / +hhmm offset means the text carries its own zone, and the
            // given zone is not used.
            if (s.endsWith("Z") || s.matches(".*[+-]\\d\\d:?\\d\\d$")) {
                if (s.matches(".*[+-]\\d{4}$")) {
                    // OffsetDateTime.parse needs the colon, so +0100 is rewritten as +01:00.
                    s = s.substring(0, s.length() - 2) + ":" + s.substring(s.length() - 2);
                }
                return OffsetDateTime.parse(s);
            }
            return LocalDateTime.parse(s).atZone(zone).toOffsetDateTime();
        } catch (DateTimeParseException ex) {
            // Unreadable text gives null instead of an exception; parse reports it, tryParse
            // returns null.
            return null;
        }
    }

    /** A date from a value holding a date or ISO text, else null. */
    public static DateValue tryParse(Value value) {
        Object raw = value.getRawValue();
        if (raw instanceof Date) {
            return of((Date) raw);
        }
        // Text is read in UTC with a date alone allowed; any other raw value gives null.
        OffsetDateTime t = raw instanceof String ? read((String) raw, ZoneOffset.UTC, true) : null;
        return t == null ? null : new DateValue(t);
    }

    public static DateValue parseDate(String text) throws ScriptException {
        return parse(text, false, true).startOfDay();
    }

    public static DateValue parseWithFormat(String text, String pattern) throws ScriptException {
        try {
            // Matching text is taken as a date at UTC midnight; text that fails the pattern falls
            // back to lenient ISO reading in UTC.
            return new DateValue(LocalDate.parse(text.trim(), formatter(pattern)).atStartOfDay(ZoneOffset.UTC).toOffsetDateTime());
        } catch (DateTimeParseException ex) {
            return parse(text, false, true);
        }
    }

    private static DateTimeFormatter formatter(String pattern) {
        // fff becomes SSS milliseconds, and a Z not already quoted is quoted, so it is written and
        // read as the letter rather than as an offset.
        return DateTimeFormatter.ofPattern(pattern.replace("fff", "SSS").replaceAll("(?<!')Z(?!')", "'Z'"));
    }

    /** Formats in the zone the value was written in; a pattern ending in Z is written in UTC. */
    public String format(String pattern) {
        // Z is only a letter here, so the value is first moved to UTC to make the letter true.
        return (pattern.endsWith("Z") ? time.withOffsetSameInstant(ZoneOffset.UTC) : time).format(formatter(pattern));
    }

    /** Midnight of the same day, in the zone the value was written in. */
    public DateValue startOfDay() {
        // Keeps the offset; only the clock fields are set to midnight.
        return new DateValue(time.toLocalDate().atStartOfDay(time.getOffset()).toOffsetDateTime());
    }

    /** Moves this value by whole days. */
    public void addDays(int days) {
        time = time.plusDays(days);
    }

    public void plusDays(int days) {
        addDays(days);
    }

    public long getTime() {
        return time.toInstant().toEpochMilli();
    }
}
