/*
 * Opens the bill detail screen for a refno and bill type against a queued getbilldetail reply,
 * then checks the status header and the data handed to the bundled HTML page. open() logs in,
 * queues the reply, launches the screen and waits for that reply. pageData() plays the page's part
 * by calling the bridge's jsonData(), idling the looper so the posted script runs, and parsing the
 * JSON inside the last showData(...) call. The tests pin how billstatus, the sign of the amount
 * and tradetype/tradecode map to the status, the shown amount and the logo, which differ between
 * bill types.
 */
package com.mirario.ecampuspay.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;
import com.mirario.ecampuspay.bean.PayMentBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class PayMentDetailActivityTest extends ScreenTestBase {

    /**
     * Each call logs in again and queues a fresh reply, so one test can open the screen twice with
     * different bodies.
     */
    private PayMentDetailActivity open(String billType, int status, String body) throws Exception {
        login("g1", "u1");
        reply("/billservice/getbilldetail", status, body);
        Intent intent = new Intent(app, PayMentDetailActivity.class).putExtra("refno", "R1").putExtra("billtype", billType);
        PayMentDetailActivity screen = Robolectric.buildActivity(PayMentDetailActivity.class, intent).setup().get();
        waitForReply("/billservice/getbilldetail");
        return screen;
    }

    /** What the page receives: it asks the bridge, which hands the bill to showData. */
    private static PayMentBean pageData(PayMentDetailActivity screen) throws Exception {
        ShadowWebView web = shadowOf(screen.webView);
        // Checking the loaded URL first ties the bridge output to the asset page rather than some
        // other content.
        assertEquals("file:///android_asset/www/payment_detail.html", web.getLastLoadedUrl());
        ((PayMentDetailActivity.PayDetailJsBridge) web.getJavascriptInterface("JavaScriptInterface")).jsonData();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String script = web.getLastEvaluatedJavascript();
        // Strips "showData(" and the final character, so the script must be exactly
        // showData(<json>) with nothing after the closing parenthesis.
        return new Gson().fromJson(script.substring("showData(".length(), script.length() - 1), PayMentBean.class);
    }

    @Test
    public void aCampusCardBillSucceedsWithStatus3AndReachesThePage() throws Exception {
        PayMentDetailActivity screen = open("YKT", 200, "{\"refno\":\"R1\",\"billname\":\"食堂\",\"billstatus\":\"3\","
                + "\"amount\":\"12.5\",\"tradetype\":\"0\",\"tradecode\":\"6601\",\"paytime\":\"20240305123000\"}");

        // The request carries the gid from login plus the refno and billtype extras unchanged.
        assertEquals("gid=g1&refno=R1&billtype=YKT", sent("/billservice/getbilldetail"));
        assertEquals("交易成功", screen.statusText.getText().toString());
        assertEquals(R.drawable.success, shadowOf(screen.statusImage.getDrawable()).getCreatedFromResId());
        PayMentBean bill = pageData(screen);
        // Amount "12.5" with tradetype 0 is shown as "-12.50": two decimals and a minus sign.
        assertEquals("-12.50", bill.getAmount());
        assertEquals("2024-03-05 12:30:00", bill.getPaytime());
        assertEquals("file:///android_asset/www/image/type_pos.png", bill.getLogo());
        // Opening the asset proves the logo path names a file that exists; closing it releases the
        // stream.
        app.getAssets().open("www/image/type_pos.png").close();
        assertTrue(new String(readAll(app.getAssets().open("www/payment_detail.html")), "UTF-8")
                .contains("JavaScriptInterface.jsonData()"));
    }

    @Test
    public void anotherBillTypeSucceedsOnlyWithStatus2AndKeepsSignsRight() throws Exception {
        // For a non-YKT type, billstatus 3 counts as a failure, unlike the campus-card case above.
        PayMentDetailActivity screen = open("epay", 200,
                "{\"billstatus\":\"3\",\"amount\":\"100\",\"tradetype\":\"1\",\"tradecode\":\"9999\",\"paytime\":\"20240305123000\"}");
        assertEquals("交易失败", screen.statusText.getText().toString());
        PayMentBean bill = pageData(screen);
        // tradetype 1 gives a plus sign, "100" becomes "+100.00", and the unknown tradecode 9999
        // falls back to consume_logo.
        assertEquals("+100.00", bill.getAmount());
        assertEquals("file:///android_asset/www/image/consume_logo.png", bill.getLogo());

        // Amount "-5" with tradetype 0 becomes "-5.00" rather than "--5.00", and tradecode 302
        // picks the recharge logo.
        screen = open("epay", 200, "{\"billstatus\":\"2\",\"amount\":\"-5\",\"tradetype\":\"0\",\"tradecode\":\"302\",\"paytime\":\"20240305123000\"}");
        assertEquals("交易成功", screen.statusText.getText().toString());
        bill = pageData(screen);
        assertEquals("-5.00", bill.getAmount());
        assertEquals("file:///android_asset/www/image/type_recharge.png", bill.getLogo());
    }

    @Test
    public void aFailedLoadSaysSo() throws Exception {
        // A 500 with an empty body swaps the web view for the reload text.
        PayMentDetailActivity screen = open("YKT", 500, "");
        assertEquals("数据加载失败！", screen.reloadText.getText().toString());
        assertEquals(View.VISIBLE, screen.reloadText.getVisibility());
        assertEquals(View.GONE, screen.webView.getVisibility());
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // read returns -1 at end of stream, and never 0 for a non-empty buffer, so stopping at n
        // <= 0 ends the loop exactly at the end.
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}
