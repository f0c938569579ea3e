package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Server address, the current user and the bill types.
 */
public class ApiConfig {
    /** The campus payment server; the system property ecampuspay.baseUrl sets it. */
    public static String BASE_URL = System.getProperty("ecampuspay.baseUrl", "http://127.0.0.1:8086/epayapi");

    /** The gid of the user logged in, "" while there is none. */
    public static String currentUserId = "";

    /** The bill lists: the campus card's and the e-account's. */
    public static final String[] billTypes = {"YKT", "epay"};

    /** Set to 2 before a WeChat payment starts; 1 keeps WeChat's result from the pay screen. */
    public static int payMode = 0;

    /** Bank code to logo. */
    public static final Map<String, Integer> BANK_LOGOS = new HashMap<String, Integer>();

    /** "03" gives "3月". */
    public static String formatMonth(String month) {
        if (StringUtils.isEmpty(month)) {
            return "";
        }
        try {
            return Integer.parseInt(month) + "月";
        } catch (NumberFormatException e) {
            return month + "月";
        }
    }

    /** A campus card bill succeeded with status "3", any other bill with "2". */
    public static String getBillStatusText(String billStatus, String billType) {
        String success = billTypes[0].equals(billType) ? "3" : "2";
        return success.equals(billStatus) ? "交易成功" : "交易失败";
    }
}
