/*
 * Static helpers that format a Date in three fixed patterns and turn a second count into countdown
 * text. Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package hoyo.com.hoyo_xutils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Describe :日期格式化
 */
public class DateFromatUtil {

    //yyyy-MM-dd HH:mm:ss
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    //yyyy-M-d，与日期选择框的格式一致
    public static String formatShortDate(Date date) {
        // Month and day are not padded, so single-digit values print as one digit.
        return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).format(date);
    }

    //yyyy年MM月dd日 HH:mm
    public static String formatLongDate(Date date) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(date);
    }

    //倒计时文本 mm:ss 或 HH:mm:ss
    public static String getTimeStr(long seconds) {
        // A negative count is clamped so it shows "00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        // For 3725 seconds, h=1, m=2 and s=5, giving "01:02:05". 125 seconds gives h=0 and
        // "02:05". Hours are not wrapped, so 360000 seconds gives "100:00:00".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
