package com.eltatra;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Moves the wall clock that the app reads (new Date() and Calendar in the default time zone) to
 * a chosen hour, by picking the time zone in which it is that hour now.
 */
public class Hours {

    public static void setHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = ((hour - utcHour) % 24 + 24) % 24;
        if (offset > 12)
            offset -= 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }
}
