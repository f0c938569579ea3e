/*
 * Handles the reply to setting or changing the payment password for AccountPayPwdSet. A 200 body
 * is parsed with Gson into a RetCodeMsgBean. Retcode "0" shows a fixed success text rather than
 * the server's retmsg, while any other code shows retmsg. The failure texts here speak of an
 * operation failing rather than a load failing. A 401 switches to login, status 0 shows a timeout
 * message, and an empty body, null bean, parse exception or any other status shows a generic
 * failure.
 */
package com.mirario.ecampuspay.activity.account;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;

import java.net.HttpURLConnection;

import network.ResponseCallback;
import network.HttpResponse;
import util.StringUtils;

class PayPwdSetCallback implements ResponseCallback<HttpResponse> {

    final AccountPayPwdSet payPwdSet;

    PayPwdSetCallback(AccountPayPwdSet payPwdSet) {
        this.payPwdSet = payPwdSet;
    }

    @Override
    public void callback(HttpResponse httpResponse) {
        if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {// 请求成功

            String sJson = httpResponse.getBody();
            if (StringUtils.isEmpty(sJson)) {
                // 加载数据为空
                payPwdSet.progressDialog.dismiss();
                payPwdSet.showSimpleMessageDialog("操作失败了");
            } else {// 加载数据不为空

                Gson gson = new Gson();
                try {
                    RetCodeMsgBean bean = gson.fromJson(sJson, RetCodeMsgBean.class);

                    if (bean != null) {

                        // The dialog is dismissed as soon as a bean is parsed, before the retcode
                        // is examined.
                        payPwdSet.progressDialog.dismiss();

                        // A null retcode takes the else branch, which shows retmsg as it is.
                        if ("0".equals(bean.getRetcode())) {
                            // 修改或设置支付密码成功
                            payPwdSet.showSuccessDialog("支付密码设置成功");

                        } else {
                            // 修改或设置支付密码失败
                            payPwdSet.progressDialog.dismiss();

                            payPwdSet.showSimpleMessageDialog(bean.getRetmsg());
                        }

                    } else {
                        payPwdSet.progressDialog.dismiss();
                        payPwdSet.showSimpleMessageDialog("操作失败了");
                    }

                } catch (Exception e) {
                    // Any parse failure is reported with the same text as an empty body.
                    e.printStackTrace();
                    payPwdSet.progressDialog.dismiss();
                    payPwdSet.showSimpleMessageDialog("操作失败了");
                }// end try...catch..

            }// end if..else..

        } else if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // 身份验证过期了
            payPwdSet.progressDialog.dismiss();
            payPwdSet.switchToLogin();

        } else if (httpResponse.getStatusCode() == 0) {
            // 请求超时
            payPwdSet.progressDialog.dismiss();
            payPwdSet.showSimpleMessageDialog("操作失败了，请求超时，请稍后再试！");

        } else {
            // 请求失败
            payPwdSet.progressDialog.dismiss();
            payPwdSet.showSimpleMessageDialog("操作失败了");
        }// end if...else if...else...
    }
}
