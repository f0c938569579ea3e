/*
 * Tap handler for one message row, built per row with its position. On click it reads that row's
 * item from the adapter and parses its extras JSON into a NotificationBean. It then picks a screen
 * by msg_type and starts it from the adapter's context.
 */
package com.mirario.ecampuspay.adapter;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.mirario.ecampuspay.activity.message.CardFoundMsgAcitivity;
import com.mirario.ecampuspay.activity.message.CardPickupMsgAcitivity;
import com.mirario.ecampuspay.activity.message.MessageDetailActivity;
import com.mirario.ecampuspay.bean.NotificationBean;
import com.mirario.ecampuspay.service.MessageItem;

/**
 * Opens a message's screen: a found card's or a picked-up card's details by the message type,
 * with the message id, and the plain detail screen for every other message.
 */
class MessageClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    final int position;

    MessageClickListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed at build time, so the item read is whichever the adapter holds
        // there at tap time.
        MessageItem message = (MessageItem) adapter.getItem(position);
        NotificationBean notification = null;
        // A parse failure leaves notification null, which leads to the plain detail screen with no
        // msgid extra.
        try {
            notification = new Gson().fromJson(message.getExtras(), NotificationBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String type = notification == null ? null : notification.getMsg_type();
        Intent intent;
        // Comparing with the literal first means a null type matches neither case and falls to the
        // detail screen.
        if ("ykt_card_loss".equals(type)) {
            intent = new Intent(adapter.context, CardFoundMsgAcitivity.class);
        } else if ("ykt_card_pick".equals(type)) {
            intent = new Intent(adapter.context, CardPickupMsgAcitivity.class);
        } else {
            intent = new Intent(adapter.context, MessageDetailActivity.class);
        }
        if (notification != null) {
            // Every target screen gets the same msgid extra whenever the extras parsed.
            intent.putExtra("msgid", notification.getMsg_id());
        }
        adapter.context.startActivity(intent);
    }
}
