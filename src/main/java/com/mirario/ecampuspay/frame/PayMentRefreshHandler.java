package com.mirario.ecampuspay.frame;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import util.StringUtils;

class PayMentRefreshHandler extends Handler {
    final PayMentFrame frame;

    PayMentRefreshHandler(PayMentFrame frame) {
        this.frame = frame;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // what 4 arrives from RequestTask. With network available, the server is asked
            // instead. Offline, the delivered content is shown, or the empty text when there is
            // none.
            case 4:
                if(StringUtils.isNetworkAvailable(frame.context)){
                    frame.requestBills();
                }else{
                    frame.loadingView.setVisibility(View.GONE);
                    String content = (String) msg.obj;
                    if (!StringUtils.isEmpty(content)) {
                        frame.handleResponse(content);
                    }else{
                        frame.emptyText.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }
}
