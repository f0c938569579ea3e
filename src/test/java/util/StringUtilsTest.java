/*
 * Checks text formatting: money to two decimals rounded half up, and server times of the form
 * yyyyMMddHHmmss turned into dates, months and message times. It also checks phone-number masking
 * and bill status text chosen by bill type.
 */
package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The money, date and status rules that the screens show. */
public class StringUtilsTest {

    @Test
    public void moneyHasTwoDecimalsRoundedHalfUp() {
        assertEquals("12.50", StringUtils.formatMoney("12.5"));
        // 0.125 rounds up to 0.13, so rounding is half up.
        assertEquals("0.13", StringUtils.formatMoney("0.125"));
        assertEquals("-3.00", StringUtils.formatMoney("-3"));
        // 1.005 as a double lies just below 1.005, yet it gives 1.01, so rounding follows its
        // decimal form, not its exact binary value.
        assertEquals("1.01", StringUtils.formatMoney(1.005));
        // Empty text counts as zero; text that is not a number comes back unchanged.
        assertEquals("0.00", StringUtils.formatMoney(""));
        assertEquals("abc", StringUtils.formatMoney("abc"));
    }

    @Test
    public void datesAreFormattedFromServerTimes() {
        assertEquals("2024-03-05", StringUtils.formatDate("20240305123000"));
        assertEquals("03-05", StringUtils.formatShortDate(StringUtils.formatDate("20240305123000")));
        assertEquals("2024-03-05 12:30:00", StringUtils.formatDateTime("20240305123000"));
        // Text that is not in the server form comes back unchanged.
        assertEquals("2024-3-5", StringUtils.formatDateTime("2024-3-5"));
        assertEquals("03-05 12:30", StringUtils.formatMessageTime("2024-03-05 12:30:00"));
        assertEquals("3月", ApiConfig.formatMonth("03"));
        assertEquals("138****5678", StringUtils.formatText("13812345678", "phone"));
    }

    @Test
    public void billStatusDependsOnTheBillType() {
        // A YKT bill succeeds with status 3 and fails with 2, while for epay 2 means success; a
        // null status is a failure.
        assertEquals("交易成功", ApiConfig.getBillStatusText("3", "YKT"));
        assertEquals("交易失败", ApiConfig.getBillStatusText("2", "YKT"));
        assertEquals("交易成功", ApiConfig.getBillStatusText("2", "epay"));
        assertEquals("交易失败", ApiConfig.getBillStatusText(null, "epay"));
    }
}
