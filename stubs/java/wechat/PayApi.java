package wechat;

import android.content.Context;
import android.content.Intent;

import wechatmodel.PayResult;

import payreq.WxPayRequest;

/**
 * STAND-IN for the WeChat pay SDK's API object, which can't be had here. sendPayReq would hand the
 * order to the WeChat app, which pays and then opens the app's wxapi.WXPayEntryActivity with the
 * result; this stand-in pays nothing: it opens that screen at once with the result of a payment
 * the user cancelled (errCode -2). handleIntent gives the result in such an intent to the handler.
 */
public class PayApi {
    private final Context context;

    PayApi(Context context) {
        this.context = context;
    }

    public boolean sendPayReq(WxPayRequest request) {
        Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtra("wx_command", PayResult.COMMAND_PAY).putExtra("wx_errcode", -2);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public boolean handleIntent(Intent intent, WxEventHandler handler) {
        if (intent == null || !intent.hasExtra("wx_command")) {
            return false;
        }
        handler.onResp(new PayResult(intent.getIntExtra("wx_command", 0), intent.getIntExtra("wx_errcode", -1)));
        return true;
    }
}
