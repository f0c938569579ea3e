/*
 * Handles the reply to a bind bank card request for BindBankCardActivity. A 200 body is parsed
 * with Gson into a RetCodeMsgBean: retcode "0" shows the server's retmsg in a success dialog, and
 * any other code shows retmsg as an error. Every branch dismisses the progress dialog before
 * showing anything. A 401 switches to login, status 0 shows a timeout message, and an empty body,
 * a null bean, a parse exception or any other status all show a generic failure.
 */
package com.mirario.ecampuspay.activity.account;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;

import java.net.HttpURLConnection;

import network.ResponseCallback;
import network.HttpResponse;
import util.StringUtils;

class BindBankCardCallback implements ResponseCallback<HttpResponse> {

    final BindBankCardActivity bindBankCardActivity;

    BindBankCardCallback(BindBankCardActivity bindBankCardActivity) {
        this.bindBankCardActivity = bindBankCardActivity;
    }

    @Override
    public void callback(HttpResponse httpResponse) {
        if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {// 请求成功
            String sJson = httpResponse.getBody();
            if (StringUtils.isEmpty(sJson)) {
                bindBankCardActivity.progressDialog.dismiss();
                bindBankCardActivity.showSimpleMessageDialog("加载失败了！");
            } else {
                Gson gson = new Gson();
                try {
                    RetCodeMsgBean bean = gson.fromJson(sJson, RetCodeMsgBean.class);
                    if (bean != null) {
                        // The literal is compared first, so a missing (null) retcode falls to the
                        // failure branch instead of throwing.
                        if ("0".equals(bean.getRetcode())) {
                            // 绑定银行卡成功
                            bindBankCardActivity.progressDialog.dismiss();
                            bindBankCardActivity.showSuccessDialog(bean.getRetmsg());
                        } else {
                            // 绑定银行卡失败
                            bindBankCardActivity.progressDialog.dismiss();
                            bindBankCardActivity.showSimpleMessageDialog(bean.getRetmsg());
                        }
                    } else {
                        bindBankCardActivity.progressDialog.dismiss();
                        bindBankCardActivity.showSimpleMessageDialog("加载失败了！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bindBankCardActivity.progressDialog.dismiss();
                    bindBankCardActivity.showSimpleMessageDialog("加载失败了！");
                }
            }
        } else if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // 身份验证过期了
            bindBankCardActivity.progressDialog.dismiss();
            bindBankCardActivity.switchToLogin();
        } else if (httpResponse.getStatusCode() == 0) {
            // 请求超时
            bindBankCardActivity.progressDialog.dismiss();
            bindBankCardActivity.showSimpleMessageDialog("加载失败了，请求超时，请稍后再试！");
        } else {
            // 加载失败
            bindBankCardActivity.progressDialog.dismiss();
            bindBankCardActivity.showSimpleMessageDialog("加载失败了");
        }
    }
}
