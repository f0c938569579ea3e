/*
 * Loads the bound email address for EmailMngActivity and sets its screen to match. When a 200 body
 * parses into a RetCodeMsgBean with retcode "0", retmsg carries the address. It is stored in the
 * activity's email field and shown, the email row and unbind button are made visible, and the bind
 * label changes to rebinding. Any other retcode means no email is bound: the field and text are
 * cleared and the row and unbind button are hidden. Errors follow the same status routing as the
 * other callbacks in this package.
 */
package com.mirario.ecampuspay.activity.account;

import android.view.View;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;

import java.net.HttpURLConnection;

import network.ResponseCallback;
import network.HttpResponse;
import util.StringUtils;

class EmailLoadCallback implements ResponseCallback<HttpResponse> {

    final EmailMngActivity emailMngActivity;

    EmailLoadCallback(EmailMngActivity emailMngActivity) {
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
                        if ("0".equals(bean.getRetcode())) {
                            //获取邮箱地址
                            emailMngActivity.email = bean.getRetmsg();
                            emailMngActivity.emailText.setText(emailMngActivity.email);
                            // bindView is enabled in both retcode branches, so the user can bind
                            // or rebind once loading ends.
                            emailMngActivity.bindView.setEnabled(true);
                            emailMngActivity.bindText.setText("重新绑定");
                            emailMngActivity.emailLayout.setVisibility(View.VISIBLE);
                            emailMngActivity.unbindButton.setVisibility(View.VISIBLE);
                            emailMngActivity.emailBound = true;
                            // The dialog is dismissed last, after the views are updated, in both
                            // retcode branches.
                            emailMngActivity.progressDialog.dismiss();

                        } else {
                            emailMngActivity.email = null;
                            emailMngActivity.emailText.setText(null);
                            emailMngActivity.bindText.setText("绑定邮箱");
                            emailMngActivity.emailLayout.setVisibility(View.GONE);
                            emailMngActivity.unbindButton.setVisibility(View.GONE);
                            emailMngActivity.bindView.setEnabled(true);
                            emailMngActivity.progressDialog.dismiss();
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
