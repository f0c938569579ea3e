/*
 * Receives messages for MessageFrame. what 1 carries a filter string and reloads with it when the
 * string is non-empty. what 6 shows the loading view, clears the list and reloads page 1. Other
 * codes are passed on unchanged.
 */
package com.mirario.ecampuspay.frame;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import util.StringUtils;

class MessageHandler extends Handler {
    final MessageFrame frame;

    MessageHandler(MessageFrame frame) {
        this.frame = frame;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            String filterToken = (String) msg.obj;
            if (!StringUtils.isEmpty(filterToken)) {
                frame.reload(filterToken);
            }
        }else if (msg.what == 6) {
            frame.loadingView.setVisibility(View.VISIBLE);
            frame.messages.clear();
            frame.reload(null);
        }
        super.handleMessage(msg);
    }
}
