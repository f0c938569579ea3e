/*
 * Receives payment callbacks delivered to this activity by intent and passes pay results on to the
 * scan-to-pay screen. The pay API object is created in onCreate, and both the launching intent and
 * any later intent go through its handleIntent, which calls back onReq or onResp. onResp wraps a
 * pay result in a Message and posts it to the static handler on ScanToPayActivity, except when
 * ApiConfig.payMode is 1.
 */
package com.mirario.ecampuspay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.activity.home.ScanToPayActivity;

import util.ApiConfig;

import wechat.PayApi;
import wechat.WxEventHandler;
import wechat.PayApiFactory;

import wechatmodel.WxBaseReq;
import wechatmodel.PayResult;

public class WXPayEntryActivity extends Activity implements WxEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private PayApi api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        api = PayApiFactory.create(this, "");
        api.handleIntent(getIntent(), this);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the callback now being
        // handled, since this activity can be reused for later results.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(WxBaseReq req) {
    }

    @Override
    public void onResp(PayResult resp) {
        // Forward the result to the scan-to-pay screen unless payMode is 1
        if (resp.getCode() == PayResult.COMMAND_PAY) {
            // The handler receives the whole result object in obj; what is set to the code the
            // handler is given.
            Message message = new Message();
            message.what = 6;
            message.obj = resp;
            if (ApiConfig.payMode!=1) {
                ScanToPayActivity.payResultHandler.sendMessage(message);
            }
        }
    }
}
