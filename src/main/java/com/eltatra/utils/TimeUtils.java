package com.eltatra.utils;

import android.content.Context;

import com.eltatra.R;
import com.eltatra.model.PartOfDay;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    public static final int MILIS_IN_HOUR = 3600000;

    /**
     * @param currentPartOfDay part of day whose ending hour is the target
     * @return diff between current time and the ending hour of the given part of day
     */
    public static long getDiffToNextPartOfDay(PartOfDay currentPartOfDay) {
        Calendar cal = Calendar.getInstance();
        long endOfPart;
        Date currentTime = new Date();
        int currentHour = currentTime.getHours();
        // Example: ending hour 8 at 14:00 gives today 23:00 plus 9 hours, which is 08:00 tomorrow.
        if(currentPartOfDay.getEndingHour() <= currentHour) { // ending hour already reached today, use tomorrow's
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 0);
            endOfPart = cal.getTime().getTime() + (currentPartOfDay.getEndingHour() + 1) * MILIS_IN_HOUR;
        } else {
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.HOUR_OF_DAY, currentPartOfDay.getEndingHour());
            cal.set(Calendar.MINUTE, 0);
            endOfPart = cal.getTime().getTime();
        }
        return endOfPart - new Date().getTime();
    }

    public static String getDurationString(Context context, int duration) {
        // Integer division: 125 seconds gives 2 minutes and 5 seconds; duration_secs must take two
        // integer arguments.
        int durationInMin = duration/60;
        int durationInSecs = duration - durationInMin*60;

        String baseDurationText = context.getResources().getString(R.string.duration_secs);
        return String.format(baseDurationText, durationInMin, durationInSecs);
    }
}
