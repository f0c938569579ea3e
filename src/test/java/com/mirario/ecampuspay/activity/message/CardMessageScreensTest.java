/*
 * Drives the two card-message screens under Robolectric against queued server replies. It checks
 * the request each screen sends, the fields it fills, and how it behaves once loading is cancelled
 * or the call button is tapped. Each test logs in so the request carries the gid, queues a reply
 * for the endpoint, builds the activity with a msgid extra, and waits for the loading dialog to
 * close before asserting.
 */
package com.mirario.ecampuspay.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import network.HttpResponse;

public class CardMessageScreensTest extends ScreenTestBase {

    @Test
    public void foundCardDetailsAreShown() throws Exception {
        login("g1", "u1");
        reply("/billservice/getlostcarddetail", 200, "{\"branchname\":\"图书馆\",\"cardphytypename\":\"校园卡\","
                + "\"cardtypename\":\"学生卡\",\"status\":\"待领取\",\"transtime\":\"20240305123000\"}");
        CardFoundMsgAcitivity screen = Robolectric.buildActivity(CardFoundMsgAcitivity.class,
                new Intent(app, CardFoundMsgAcitivity.class).putExtra("msgid", "m1")).setup().get();
        waitFor(() -> !screen.loadingDialog.isShowing());

        // The gid sent is the first argument given to login, and msg_id is the msgid extra passed
        // to the activity.
        assertEquals("gid=g1&msg_id=m1", sent("/billservice/getlostcarddetail"));
        assertEquals("图书馆", text(screen, R.id.found_place));
        assertEquals("学生卡", text(screen, R.id.found_card_type));
        // The raw transtime 20240305123000 is read as yyyyMMddHHmmss and shown as 2024-03-05
        // 12:30:00.
        assertEquals("2024-03-05 12:30:00", text(screen, R.id.found_date));
    }

    @Test
    public void aReplyAfterTheLoadWasCancelledIsDropped() throws Exception {
        login("g1", "u1");
        CardFoundMsgAcitivity screen = Robolectric.buildActivity(CardFoundMsgAcitivity.class,
                new Intent(app, CardFoundMsgAcitivity.class).putExtra("msgid", "m1")).setup().get();
        // No reply is queued, so the dialog is cancelled while the load is still open; idling the
        // main looper lets the cancel handling run and set loadCancelled.
        screen.loadingDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.loadCancelled);

        // The callback is fed a reply directly so the test does not depend on network timing;
        // found_place staying empty shows the cancelled screen drops it.
        new CardFoundCallback(screen).callback(new HttpResponse(200, "{\"branchname\":\"图书馆\"}"));
        assertEquals("", text(screen, R.id.found_place));
    }

    @Test
    public void thePickerCanBeCalled() throws Exception {
        login("g1", "u1");
        reply("/cardpickup/getpickinfo", 200, "{\"phone\":\"13800138000\",\"words\":\"在图书馆等你\"}");
        CardPickupMsgAcitivity screen = Robolectric.buildActivity(CardPickupMsgAcitivity.class,
                new Intent(app, CardPickupMsgAcitivity.class).putExtra("msgid", "m2")).setup().get();
        waitFor(() -> !screen.loadingDialog.isShowing());
        assertEquals("在图书馆等你", text(screen, R.id.picker_words));

        // Tapping call first asks for confirmation, with the number from the reply inside the
        // message.
        screen.findViewById(R.id.call_picker).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要拨打13800138000", shadowOf(dialog).getMessage().toString());
        // Only the positive button leads on to an ACTION_CALL intent whose data is a tel: URI
        // built from the same number.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
    }

    @Test
    public void anEmptyPhoneIsRefused() throws Exception {
        login("g1", "u1");
        // The reply has no phone field, so the tap ends in the empty-phone message instead of the
        // call confirmation.
        reply("/cardpickup/getpickinfo", 200, "{\"words\":\"无\"}");
        CardPickupMsgAcitivity screen = Robolectric.buildActivity(CardPickupMsgAcitivity.class,
                new Intent(app, CardPickupMsgAcitivity.class).putExtra("msgid", "m2")).setup().get();
        waitFor(() -> !screen.loadingDialog.isShowing());
        screen.findViewById(R.id.call_picker).performClick();
        assertEquals("联系电话为空！", dialogMessage());
    }
}
