// Stand-in for the platform's wtbs module: date utilities.
package kd.wtc.wtbs.common.util;

import java.util.Calendar;
import java.util.Date;

public class WTCDateUtils {

    public static Date getBeginDayOfYear(Date date) {
        return dayOfYear(date, Calendar.JANUARY, 1);
    }

    public static Date getEndDayOfYear(Date date) {
        return dayOfYear(date, Calendar.DECEMBER, 31);
    }

    private static Date dayOfYear(Date date, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }
}
