package BrataVan;

import java.time.ZoneId;

/**
 * A date and time whose clock fields are read in the zone it was written in.
 */
public class DateTimeValue extends DateValue {
    private DateTimeValue(DateValue value) {
        // Shares the time of the given value, so the clock fields read in its offset, not the
        // machine's zone.
        super(value.time);
    }

    /** Reads ISO text, a date alone included; a text with no zone is UTC unless local is set. */
    public static DateTimeValue parse(String text, boolean local) throws ScriptException {
        return new DateTimeValue(DateValue.parse(text, local, true));
    }

    public int getHour() {
        return time.getHour();
    }

    public int getMinute() {
        return time.getMinute();
    }

    public int getSecond() {
        return time.getSecond();
    }

    /** The same instant in the machine's zone. */
    public DateTimeValue toLocal() {
        DateTimeValue local = new DateTimeValue(this);
        // Works on a copy, so this value keeps its offset; the instant stays the same and only the
        // offset and clock fields change.
        local.time = time.atZoneSameInstant(ZoneId.systemDefault()).toOffsetDateTime();
        return local;
    }
}
