/*
 * Checks the payment password status for AccountSecurity and opens the matching screen. A 200 body
 * is parsed with Gson into a RetCodeMsgBean, and the progress dialog is dismissed before branching
 * on retcode. "0" opens AccountPayPwdMng, "903" opens AccountPayPwdSet, and any other code shows
 * the server's retmsg. A 401 opens login, status 0 shows a timeout message, and an empty body,
 * null bean, parse exception or any other status shows a generic failure.
 */
package com.mirario.ecampuspay.activity.account;

import android.os.Bundle;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;

import java.net.HttpURLConnection;

import network.ResponseCallback;
import network.HttpResponse;
import util.StringUtils;

class SecurityStatusCallback implements ResponseCallback<HttpResponse> {

    final AccountSecurity security;

    SecurityStatusCallback(AccountSecurity security) {
        this.security = security;
    }

    @Override
    public void callback(HttpResponse httpResponse) {
        if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {// 请求成功
            String sJson = httpResponse.getBody();
            if (StringUtils.isEmpty(sJson)) {
                security.progressDialog.dismiss();
                security.showSimpleMessageDialog("加载失败了");
            } else {// 加载数据不为空

                Gson gson = new Gson();
                try {
                    RetCodeMsgBean bean = gson.fromJson(sJson, RetCodeMsgBean.class);

                    if (bean != null) {

                        security.progressDialog.dismiss();

                        // Codes are compared as exact strings, so a null retcode, or one with
                        // extra spaces, falls through to the message branch.
                        if ("0".equals(bean.getRetcode())) {
                            security.switchTo(AccountPayPwdMng.class);
                        } else if ("903".equals(bean.getRetcode())) {
                            //没有设置支付密码
                            Bundle bundle = new Bundle();
                            // The flag is passed under the exact key "settedque", so the key must
                            // match what AccountPayPwdSet reads from its extras.
                            bundle.putBoolean("settedque", true);
                            security.switchTo(AccountPayPwdSet.class, bundle);
                        } else {
                            security.showSimpleMessageDialog(bean.getRetmsg());
                        }

                    } else {
                        security.progressDialog.dismiss();
                        security.showSimpleMessageDialog("加载失败了");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    security.progressDialog.dismiss();
                    security.showSimpleMessageDialog("加载失败了");
                }// end try...catch..

            }// end if..else..

        } else if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // 身份验证过期了
            security.progressDialog.dismiss();
            security.switchToLogin();

        } else if (httpResponse.getStatusCode() == 0) {
            // 请求超时
            security.progressDialog.dismiss();
            security.showSimpleMessageDialog("加载失败了，请求超时，请稍后再试！");

        } else {
            // 请求失败
            security.progressDialog.dismiss();
            security.showSimpleMessageDialog("加载失败了");
        }// end if...else if...else...
    }
}
