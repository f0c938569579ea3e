/*
 * Static helpers used by the screens. They check for empty text and network connectivity, format
 * money to two decimals, reshape compact digit dates, mask phone numbers and look for a running
 * service. Most formatters return their input unchanged when it does not fit the expected pattern.
 */
package util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text rules the screens share: empty checks, money and date formats, the network check.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // There is no network when there is no connectivity manager or no active network, or when
        // the active network is not connected.
        return info != null && info.isConnected();
    }

    /** "12.5" gives "12.50", rounded half up to two decimals; text that is no number is kept. */
    public static String formatMoney(String amount) {
        if (isEmpty(amount)) {
            return "0.00";
        }
        try {
            // Input is trimmed and rounded: " 12.345 " gives "12.35". toPlainString avoids
            // exponent notation, so "1E+3" gives "1000.00".
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    public static String formatMoney(double amount) {
        // valueOf works from the double's shortest decimal text, so 2.675 rounds from "2.675" to
        // "2.68".
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "20240305..." gives "2024-03-05"; other text is kept. */
    public static String formatDate(String time) {
        // Only the first eight characters are checked, and anything after them is dropped:
        // "20240305123000" gives "2024-03-05".
        if (time == null || time.length() < 8 || !time.substring(0, 8).matches("\\d{8}")) {
            return time;
        }
        return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8);
    }

    /** "2024-03-05" gives "03-05"; other text is kept. */
    public static String formatShortDate(String date) {
        // Trailing text such as a time is allowed by the pattern, and characters five to nine keep
        // the month and day.
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return date;
        }
        return date.substring(5, 10);
    }

    /** "20240305123000" gives "2024-03-05 12:30:00"; other text is kept. */
    public static String formatDateTime(String time) {
        // The input must be exactly fourteen digits. formatDate builds the date part and the rest
        // supplies hours, minutes and seconds.
        if (time == null || !time.matches("\\d{14}")) {
            return time;
        }
        return formatDate(time) + " " + time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14);
    }

    /** "2024-03-05 12:30:00" gives "03-05 12:30". */
    public static String formatMessageTime(String time) {
        // The input needs at least sixteen characters, or substring throws
        // StringIndexOutOfBoundsException.
        return time.substring(5, 16);
    }

    /** Type "phone" hides the middle four digits of an eleven-digit number. */
    public static String formatText(String text, String type) {
        if (isEmpty(text)) {
            return "";
        }
        if ("phone".equals(type) && text.length() == 11) {
            // For "13800138000" this gives "138****8000".
            return text.substring(0, 3) + "****" + text.substring(7);
        }
        return text;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // The fully qualified class name is compared against each running service. Matching
            // stops at the first hit.
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
