package com.valnorix.pic2shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mirario.ecampuspay.LoginActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;
import com.mirario.ecampuspay.activity.home.ScanToPayActivity;
import com.valnorix.pic2shop.view.ScannerLiveView;
import com.valnorix.pic2shop.view.ScannerLiveViewLiner;

import org.junit.Test;
import org.robolectric.Robolectric;

import util.ApiConfig;

public class ScannerActivityTest extends ScreenTestBase {

    /**
     * Logs in as g1 and opens a fresh scanner, whose view passes the code to the screen's
     * onCodeScanned.
     */
    private ScannerActivity scan(String code) {
        login("g1", "u1");
        ScannerActivity screen = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        ((ScannerLiveView) screen.findViewById(R.id.scanner_live_view)).decoded("QR", code);
        return screen;
    }

    @Test
    public void aScannedBillOpensTheScanToPayScreen() throws Exception {
        // Amounts come in cents: 850 and 50 reach the pay screen as 8.5 and 0.5.
        reply("/scanpay/bill", 200, "{\"retcode\":\"0\",\"billno\":\"B5\",\"amount\":850,\"managefee\":50,\"shopname\":\"一食堂\"}");
        ScannerActivity screen = scan("pay:" + ApiConfig.BASE_URL + "/scanpay/bill");
        // The scanner closes itself once the bill has opened the pay screen.
        waitFor(screen::isFinishing);

        assertEquals("gid=g1", sent("/scanpay/bill"));
        Intent pay = nextStarted();
        assertEquals(ScanToPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("B5", pay.getStringExtra("billno"));
        assertEquals(8.5, pay.getDoubleExtra("amount", 0), 0);
        assertEquals(0.5, pay.getDoubleExtra("managefee", 0), 0);
        assertEquals("g1", pay.getStringExtra(""));
    }

    @Test
    public void aCodeWithoutTheServersAddressOrAnExpiredSessionIsNotLoaded() throws Exception {
        // A code without the "pay:" prefix and the base address is refused and shown back in the
        // dialog.
        ScannerActivity screen = scan("abc");
        assertEquals("请扫描指定的二维码，abc", dialogMessage());
        // Another host would be sent the gid.
        scan("pay:http://shop.example.com/scanpay/bill");
        assertEquals("请扫描指定的二维码，pay:http://shop.example.com/scanpay/bill", dialogMessage());

        // Even an accepted code leads to the login screen when the server answers 401.
        reply("/scanpay/bill", 401, "");
        scan("pay:" + ApiConfig.BASE_URL + "/scanpay/bill");
        waitForReply("/scanpay/bill");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theLinearScannerShowsTheCode() {
        ScannerLinerActivity screen = Robolectric.buildActivity(ScannerLinerActivity.class).setup().get();
        ((ScannerLiveViewLiner) screen.findViewById(R.id.scanner_live_view)).decoded("EAN13", "6901234567892");
        // The linear scanner only shows the code it reads and stays open.
        assertEquals("6901234567892", dialogMessage());
        assertTrue(!screen.isFinishing());
    }
}
