/*
 * Formats java.util.logging records for the act.log FileHandler that LogManager sets up. FINE
 * records pass through as the raw message plus a newline. Every other level gets a device-id and
 * month-day time prefix.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.base.utils.DeviceInfo;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

final class LogFormatter extends Formatter {
    private static Calendar calendar = Calendar.getInstance();

    public LogFormatter() {
    }

    /**
     * Left-pads values from 0 to 99 to two digits, so 7 becomes "07" and 42 stays "42".
     */
    private static StringBuilder appendPadded(StringBuilder sb, int value) {
        if(value < 10) {
            sb.append("0");
        }

        sb.append(value);
        return sb;
    }

    @Override
    public final String format(LogRecord lr) {
        if(lr.getLevel() == Level.FINE) {
            return lr.getMessage() + "\n";
        }

        // [deviceId][MM-dd HH:mm:ss.SSS]:message
        calendar.setTimeInMillis(lr.getMillis());
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(DeviceInfo.deviceId).append("][");
        // month
        appendPadded(sb, calendar.get(2) + 1).append("-");
        // day
        appendPadded(sb, calendar.get(5)).append(" ");
        // hours
        appendPadded(sb, calendar.get(11)).append(":");
        // minutes
        appendPadded(sb, calendar.get(12)).append(":");
        // seconds
        appendPadded(sb, calendar.get(13));

        // Milliseconds are not zero-padded; trailing spaces keep the field three wide instead, so
        // 7 prints as ".7  " and 45 as ".45 ".
        int millis = calendar.get(14);
        sb.append(".").append(millis);
        if(millis < 10) {
            sb.append("  ");
        } else if(millis < 100) {
            sb.append(" ");
        }
        sb.append("]:").append(lr.getMessage()).append("\n");


        return sb.toString();
    }
}
