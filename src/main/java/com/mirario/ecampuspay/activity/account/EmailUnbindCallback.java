/*
 * Handles the reply to an email unbind request for EmailMngActivity. A 200 body is parsed into a
 * RetCodeMsgBean: retcode "0" puts the server's retmsg in a success dialog, and any other code
 * shows retmsg as an error, with the progress dialog dismissed first in each case. It does not
 * touch the activity's email fields or views. A 401 opens login, status 0 shows a timeout message,
 * and an empty body, null bean, parse exception or any other status shows a generic failure.
 */
package com.mirario.ecampuspay.activity.account;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;

import java.net.HttpURLConnection;

import network.ResponseCallback;
import network.HttpResponse;
import util.StringUtils;

class EmailUnbindCallback implements ResponseCallback<HttpResponse> {

    final EmailMngActivity emailMngActivity;

    EmailUnbindCallback(EmailMngActivity emailMngActivity) {
        this.emailMngActivity = emailMngActivity;
    }

    @Override
    public void callback(HttpResponse httpResponse) {
        if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {// 请求成功
            String sJson = httpResponse.getBody();
            if (StringUtils.isEmpty(sJson)) {
                emailMngActivity.progressDialog.dismiss();
                emailMngActivity.showSimpleMessageDialog("加载失败了！");
            } else {
                Gson gson = new Gson();
                try {
                    RetCodeMsgBean bean = gson.fromJson(sJson, RetCodeMsgBean.class);
                    if (bean != null) {
                        // Comparing from the literal keeps a null retcode on the failure path
                        // rather than throwing.
                        if ("0".equals(bean.getRetcode())) {
                            // 操作成功
                            emailMngActivity.progressDialog.dismiss();
                            emailMngActivity.showSuccessDialog(bean.getRetmsg());
                        } else {
                            // 操作失败
                            emailMngActivity.progressDialog.dismiss();
                            // The server's own message is shown as it is, so its wording depends
                            // on the reply.
                            emailMngActivity.showSimpleMessageDialog(bean.getRetmsg());
                        }
                    } else {
                        emailMngActivity.progressDialog.dismiss();
                        emailMngActivity.showSimpleMessageDialog("加载失败了！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emailMngActivity.progressDialog.dismiss();
                    emailMngActivity.showSimpleMessageDialog("加载失败了！");
                }
            }
        } else if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // 身份验证过期了
            emailMngActivity.progressDialog.dismiss();
            emailMngActivity.switchToLogin();
        } else if (httpResponse.getStatusCode() == 0) {
            // 请求超时
            emailMngActivity.progressDialog.dismiss();
            emailMngActivity.showSimpleMessageDialog("加载失败了，请求超时，请稍后再试！");
        } else {
            // 加载失败
            emailMngActivity.progressDialog.dismiss();
            emailMngActivity.showSimpleMessageDialog("加载失败了");
        }
    }
}
