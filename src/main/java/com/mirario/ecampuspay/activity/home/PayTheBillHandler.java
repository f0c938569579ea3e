/*
 * Receives Alipay SDK results as message what 5, with msg.obj holding the raw result string that
 * PayResult parses. Status 9000 starts the order-status poll in PayTheBillActivity so the server
 * confirms the payment, 8000 tells the user to check later, and any other status shows a short
 * failure toast. Other message codes are ignored.
 */
package com.mirario.ecampuspay.activity.home;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import pay.PayResult;

class PayTheBillHandler extends Handler {

    final PayTheBillActivity activity;

    PayTheBillHandler(PayTheBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 支付宝SDK支付结果
            case 5: {
                // 关闭querying对话框
                if (null != activity.loadingDialog && activity.loadingDialog.isShowing()) {
                    // The null and isShowing checks let this run even when no loading dialog is
                    // up.
                    activity.loadingDialog.dismiss();
                }
                // msg.obj must be a String; any other type throws ClassCastException here.
                PayResult payResult = new PayResult((String) msg.obj);
                // 赋值操作
                payResult.parse();
                // 支付宝返回此次支付结果及加签，建议对此进行验签
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 开启轮询
                    activity.pollOrderResult();
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        activity.showSimpleMessageDialog("支付结果确认中，请您稍后查询订单状态");
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
