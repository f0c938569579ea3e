/*
 * Tests the message tab, which lists messages stored in MessageService's database for the
 * logged-in user. receive() inserts rows straight into the message table, openMessages() switches
 * to the tab, and frameOf() takes the third fragment. The tests cover loading older messages when
 * the top of the list is touched, deleting from the context menu, reloading on resume after a user
 * change, and routing a tapped message by the msg_type in its extras.
 */
package com.mirario.ecampuspay.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.mirario.ecampuspay.MainActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;
import com.mirario.ecampuspay.activity.message.CardFoundMsgAcitivity;
import com.mirario.ecampuspay.activity.message.CardPickupMsgAcitivity;
import com.mirario.ecampuspay.activity.message.MessageDetailActivity;
import com.mirario.ecampuspay.service.MessageService;

import org.junit.Test;
import org.robolectric.Robolectric;

import util.ApiConfig;

public class MessageFrameTest extends ScreenTestBase {

    /** Stores count messages for the current user, message i sent on day i, with the given extras. */
    private void receive(int count, String... extras) {
        for (int i = 1; i <= count; i++) {
            ContentValues values = new ContentValues();
            values.put("title", "消息" + i);
            values.put("content", "内容" + i);
            // %02d pads the day, so i = 3 gives 2024-03-03 10:00:00 and a higher i means a newer
            // message.
            values.put("time", String.format("2024-03-%02d 10:00:00", i));
            // When fewer extras than count are given, the later messages get a null extras value.
            values.put("extras", extras.length >= i ? extras[i - 1] : null);
            MessageService.getInstance(app).getWritableDatabase().insert("message", null, values);
        }
    }

    private MainActivity openMessages() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.tab_message).performClick();
        return main;
    }

    private static MessageFrame frameOf(MainActivity main) {
        return (MessageFrame) main.getSupportFragmentManager().getFragments().get(2);
    }

    @Test
    public void touchingTheTopOfTheListLoadsTheOlderPage() throws Exception {
        login("g1", "u1");
        receive(15);
        MessageFrame frame = frameOf(openMessages());
        // With 15 stored, only the newest ten are loaded at first, led by message 15.
        assertEquals(10, frame.messages.size());
        assertEquals("消息15", frame.messages.get(0).getTitle());

        ListView list = (ListView) frame.getView().findViewById(R.id.message_list);
        // onScroll reports first visible item 0 with 5 of 10 visible, which puts the top of the
        // list in view.
        frame.onScroll(list, 0, 5, 10);
        // A touch scroll while the top is visible loads the older page, giving 15 messages with
        // message 1 last.
        frame.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertEquals(15, frame.messages.size());
        assertEquals("消息1", frame.messages.get(14).getTitle());
        // All 15 are loaded already, so a second touch adds nothing.
        frame.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertEquals(15, frame.messages.size());
    }

    @Test
    public void aLongPressedMessageIsDeleted() throws Exception {
        login("g1", "u1");
        receive(2);
        MainActivity main = openMessages();
        MessageFrame frame = frameOf(main);
        ListView list = (ListView) frame.getView().findViewById(R.id.message_list);
        // populateItems lays out the rows so getChildAt can reach them.
        shadowOf(list).populateItems();

        // The top row shows the older message, the last one in the list.
        ContextMenuBuilder menu = new ContextMenuBuilder(main);
        // The context menu is built from the row's own view, then item 1 is picked through the
        // activity as a real long press would.
        list.getChildAt(0).findViewById(R.id.message_lay).createContextMenu(menu);
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.findItem(1));

        assertEquals(1, frame.messages.size());
        // Deleting message 1 from the top row leaves only message 2, both in the frame and in the
        // database.
        assertEquals("消息2", frame.messages.get(0).getTitle());
        assertEquals(1, MessageService.getInstance(app).count());
    }

    @Test
    public void anotherUserGetsOwnMessages() throws Exception {
        login("g1", "u1");
        receive(3);
        MainActivity main = openMessages();
        // Logging in as g2 while the frame still holds u1's three messages, then pausing and
        // resuming, must reload just g2's single message.
        login("g2", "u2");
        receive(1);
        MessageFrame frame = frameOf(main);
        frame.onPause();
        frame.onResume();
        assertEquals(1, frame.messages.size());
        // currentUserId ends up equal to the gid passed to login, not the userid.
        assertEquals("g2", ApiConfig.currentUserId);
    }

    @Test
    public void aTappedMessageOpensItsScreen() throws Exception {
        login("g1", "u1");
        // The first two extras name a card-found and a card-pickup message with their msg_ids, and
        // the third has a type with no screen of its own and no msg_id.
        receive(3, "{\"msg_type\":\"ykt_card_loss\",\"msg_id\":\"m1\"}",
                "{\"msg_type\":\"ykt_card_pick\",\"msg_id\":\"m2\"}", "{\"msg_type\":\"subsidy_notget\"}");
        MessageFrame frame = frameOf(openMessages());
        ListView list = (ListView) frame.getView().findViewById(R.id.message_list);
        shadowOf(list).populateItems();

        list.getChildAt(0).findViewById(R.id.message_lay).performClick();
        Intent found = nextStarted();
        assertEquals(CardFoundMsgAcitivity.class.getName(), found.getComponent().getClassName());
        // msg_id from the extras reaches the screen as its msgid extra.
        assertEquals("m1", found.getStringExtra("msgid"));
        list.getChildAt(1).findViewById(R.id.message_lay).performClick();
        Intent pickup = nextStarted();
        assertEquals(CardPickupMsgAcitivity.class.getName(), pickup.getComponent().getClassName());
        assertEquals("m2", pickup.getStringExtra("msgid"));
        list.getChildAt(2).findViewById(R.id.message_lay).performClick();
        Intent detail = nextStarted();
        // The type without a screen of its own opens the generic detail screen.
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The screen binds no view, so it shows its title and no back button that would do nothing.
        MessageDetailActivity shown = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        assertEquals("消息详情", text(shown, R.id.main_app_name));
        assertNull(shown.findViewById(R.id.back_btn));
    }
}
