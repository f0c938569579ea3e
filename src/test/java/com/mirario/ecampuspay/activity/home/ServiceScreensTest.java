/*
 * Robolectric tests cover several service screens: paged subsidies with an offline cache, the
 * virtual card, the campus web page, the pay-code QR image and card pickup. Each test logs in and
 * registers the server replies it needs before building its screen. It then waits on the screen's
 * own state (loading flags, progress visibility, a decoded QR text) before reading the request
 * body back with sent. The QR test decodes the bitmap actually shown with ZXing, so it checks the
 * image rather than a field. The web tests call the WebViewClient directly with made-up requests
 * and errors.
 */
package com.mirario.ecampuspay.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mirario.ecampuspay.LoginActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;
import com.mirario.ecampuspay.bean.SubsidyBean;
import com.mirario.ecampuspay.service.HostCardService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

import dao.AppKeys;
import dao.DaoManager;
import util.AuthMacUtils;
import util.TokenStore;

public class ServiceScreensTest extends ScreenTestBase {

    /**
     * Builds one subsidy page with a single row; nextPage is always pageNo + 1, so page(0, name)
     * gives pageNo 0 and nextPage 1.
     */
    private static String page(int pageNo, String name) {
        return "{\"list\":[{\"subsidyname\":\"" + name + "\",\"amount\":\"100\",\"transtime\":\"20240301\"}],"
                + "\"pageNo\":" + pageNo + ",\"nextPage\":" + (pageNo + 1) + "}";
    }

    private static String subsidy(SubsidyActivity screen, int row) {
        ListView list = (ListView) screen.findViewById(R.id.subsidy_listview);
        // Reads a row through the adapter rather than the screen's data, so what is checked is
        // what the list shows.
        return ((SubsidyBean) list.getAdapter().getItem(row + 1)).getSubsidyname(); // after the progress header
    }

    @Test
    public void subsidiesLoadPageByPage() throws Exception {
        login("g1", "u1");
        reply("/account/getmysubsidy", 200, page(0, "餐费补助"));
        SubsidyActivity screen = Robolectric.buildActivity(SubsidyActivity.class).setup().get();
        waitFor(() -> !screen.loading);
        // The first page is asked for with pageNo 0.
        assertEquals("=g1&pageNo=0", sent("/account/getmysubsidy"));
        assertEquals("餐费补助", subsidy(screen, 0));

        reply("/account/getmysubsidy", 200, page(1, "困难补助"));
        ListView list = (ListView) screen.findViewById(R.id.subsidy_listview);
        // A touch scroll makes the screen ask for the next page, here pageNo 1 from the first
        // reply's nextPage.
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // Three adapter items are the header plus one row from each page.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("=g1&pageNo=1", sent("/account/getmysubsidy"));
        assertEquals("困难补助", subsidy(screen, 1));
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }

    @Test
    public void offlineTheCachedFirstPageIsShown() throws Exception {
        login("g1", "u1");
        reply("/account/getmysubsidy", 200, page(0, "餐费补助"));
        SubsidyActivity online = Robolectric.buildActivity(SubsidyActivity.class).setup().get();
        waitFor(() -> !online.loading); // the page's cache write is queued before the read below

        goOffline();
        // A second screen built while offline gets its first page from the cache the online screen
        // wrote.
        SubsidyActivity screen = Robolectric.buildActivity(SubsidyActivity.class).setup().get();
        waitFor(() -> screen.progressBar.getVisibility() == View.GONE);
        assertEquals("餐费补助", subsidy(screen, 0));
    }

    @Test
    public void aFailedSubsidyLoadIsShownAndAnExpiredSessionLeadsToLogin() throws Exception {
        login("g1", "u1");
        // A 500 reply shows the generic failure dialog and clears loading.
        reply("/account/getmysubsidy", 500, "");
        SubsidyActivity screen = Robolectric.buildActivity(SubsidyActivity.class).setup().get();
        waitFor(() -> !screen.loading);
        assertEquals("查询补助失败了，请稍后再试", dialogMessage());

        // A 401 on the next page counts as an expired session and opens the login screen.
        reply("/account/getmysubsidy", 401, "");
        screen.loadNextPage();
        waitFor(() -> !screen.loading);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theVirtualCardShowsStoredInfoThenSavesTheServersChanges() throws Exception {
        DaoManager dao = login("g1", "u1");
        // Stored name and college are what the card shows when the server call fails.
        dao.putValue(AppKeys.KeyName.username.toString(), "李四");
        dao.putValue(AppKeys.UserInfoKeys.schoolcollege.toString(), "数学学院");
        // With the host-card-emulation feature present, the screen starts HostCardService as soon
        // as it is created.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.nfc.hce", true);
        // A 500 reply keeps the stored values on screen.
        reply("/account/getuserinfo", 500, "");
        PhoneCardActivity screen = Robolectric.buildActivity(PhoneCardActivity.class).setup().get();
        assertEquals(HostCardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        waitForReply("/account/getuserinfo");
        assertEquals("gid=g1&userid=u1", sent("/account/getuserinfo"));
        assertEquals("姓名：李四", text(screen, R.id.card_name));
        assertEquals("学号：u1", text(screen, R.id.card_stuempno));

        // A successful reply overwrites the stored name and day limit, while the college, absent
        // from the reply, keeps its stored value; daylimit 100.0 is stored as the string "100.0".
        reply("/account/getuserinfo", 200, "{\"accname\":\"张三\",\"daylimit\":100.0,\"custtype\":\"本科生\"}");
        PhoneCardActivity changed = Robolectric.buildActivity(PhoneCardActivity.class).setup().get();
        waitFor(() -> text(changed, R.id.card_name).equals("姓名：张三"));
        assertEquals("学院：数学学院", text(changed, R.id.card_prop));
        assertEquals("日累计消费限额 100.0元 ", text(changed, R.id.daylimit));
        assertEquals("本科生", text(changed, R.id.card_usertype));
        assertEquals("张三", dao.getValue(AppKeys.KeyName.username.toString()));
        assertEquals("100.0", dao.getValue(AppKeys.UserInfoKeys.daylimit.toString()));
    }

    @Test
    public void theCampusPageLoadsWithTheTokenAndItsMac() {
        login("g1", "u1");
        // TokenStore is static, so the token is cleared in finally to keep it from leaking into
        // other tests.
        TokenStore.setToken("t1");
        try {
            H5TestActivity screen = Robolectric.buildActivity(H5TestActivity.class).setup().get();
            WebView webView = (WebView) screen.findViewById(R.id.webview);
            // The page URL is the API base URL with "epayapi" replaced by the page path.
            assertEquals(util.ApiConfig.BASE_URL.replace("epayapi", "epay/yxpage/index"),
                    shadowOf(webView).getLastLoadedUrl());
            Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
            assertEquals("t1", headers.get("Authorization"));
            // The Mac header is computed from the same token with AuthMacUtils, so the two headers
            // always match.
            assertEquals(AuthMacUtils.computeMac("t1"), headers.get("Mac"));
        } finally {
            TokenStore.setToken(null);
        }
    }

    @Test
    public void theCampusPageLoadsItsHomeLinkItselfAndOnlyAPageErrorHidesIt() {
        login("g1", "u1");
        H5TestActivity screen = Robolectric.buildActivity(H5TestActivity.class).setup().get();
        WebView webView = (WebView) screen.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client takes over its own home link (shouldOverrideUrlLoading returns true) instead
        // of leaving it to the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, util.ApiConfig.BASE_URL.replace("epayapi", "epay/yxpage/index")));

        // An error on a sub-resource (not the main frame) leaves the page visible.
        client.onReceivedError(webView, request(false), null);
        assertEquals(View.VISIBLE, webView.getVisibility());
        // A main-frame error hides the page, and tapping the error view shows it again and hides
        // the error text.
        client.onReceivedError(webView, request(true), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals(View.INVISIBLE, webView.getVisibility());
        screen.findViewById(R.id.netError).performClick();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.textError).getVisibility());
    }

    /**
     * A minimal request whose only varying answer is whether it is for the main frame.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1/epay/yxpage/index"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * Returns null while no image is set; otherwise it copies the bitmap's ARGB pixels into a
     * luminance source and lets ZXing decode the QR text.
     */
    private static String shownCode(QRCodeActivity screen) throws Exception {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrcode_img)).getDrawable();
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = drawable.getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void thePayCodeIsShownAsAQrImageAndRefreshedEveryMinute() throws Exception {
        login("g1", "u1");
        reply("/account/getpaycode", 200, "{\"retcode\":\"0\",\"paycode\":\"286000000001\"}");
        QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        waitForCode(screen, "286000000001");
        assertEquals("gid=g1", sent("/account/getpaycode"));

        reply("/account/getpaycode", 200, "{\"retcode\":\"0\",\"paycode\":\"286000000002\"}");
        // One minute on the main looper triggers the refresh, which fetches and draws the next
        // code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitForCode(screen, "286000000002");
    }

    /**
     * BooleanSupplier cannot throw checked exceptions, so a decode failure is rethrown as an
     * AssertionError.
     */
    private static void waitForCode(QRCodeActivity screen, String code) throws InterruptedException {
        waitFor(() -> {
            try {
                return code.equals(shownCode(screen));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Clicks pickup with the given reply registered and returns once the loading dialog is hidden,
     * after checking the request carried gid and userid.
     */
    private PickupCardActivity pickup(String reply) throws Exception {
        login("g1", "u1");
        reply("/cardpickup/pickupcard", 200, reply);
        PickupCardActivity screen = Robolectric.buildActivity(PickupCardActivity.class).setup().get();
        screen.findViewById(R.id.pickup_btn).performClick();
        waitFor(() -> !screen.loadingDialog.isShowing());
        assertEquals("gid=g1&userid=u1", sent("/cardpickup/pickupcard"));
        return screen;
    }

    @Test
    public void aPickedUpCardIsConfirmedAndItsDialogClosesTheScreen() throws Exception {
        PickupCardActivity screen = pickup("{\"retcode\":\"0\",\"retmsg\":\"领卡成功\"}");
        assertEquals("领卡成功", dialogMessage());
        // Confirming a successful pickup's dialog finishes the screen.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedPickupShowsTheServersMessageAndStays() throws Exception {
        PickupCardActivity screen = pickup("{\"retcode\":\"1\",\"retmsg\":\"没有待领取的卡\"}");
        assertEquals("没有待领取的卡", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After a refusal with retcode 1, the dialog shows the server's retmsg and closing it
        // keeps the screen open.
        assertFalse(screen.isFinishing());
    }
}
