/*
 * Checks, for AccountSecurity, whether the user has security questions set, unless the load was
 * cancelled. A 200 body is parsed with Gson as a list of QuestionCheckBean through
 * SecurityQuestionTypeToken. Fewer than three entries count as not set and open
 * SecurityQuestionActivity, while three or more call onSecurityQuestionsSet. A 401 opens login,
 * status 0 shows a timeout message, and an empty body, parse exception or any other status shows a
 * generic failure.
 */
package com.mirario.ecampuspay.activity.account;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.QuestionCheckBean;

import java.net.HttpURLConnection;
import java.util.List;

import network.ResponseCallback;
import network.HttpResponse;
import util.StringUtils;

class SecurityQuestionCallback implements ResponseCallback<HttpResponse> {

    final AccountSecurity security;

    SecurityQuestionCallback(AccountSecurity security) {
        this.security = security;
    }

    @Override
    public void callback(HttpResponse httpResponse) {
        // While loadCancelled is true the reply is ignored and the dialog is left untouched.
        if (!security.loadCancelled) {

            if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {// 请求成功
                String sJson = httpResponse.getBody();
                if (StringUtils.isEmpty(sJson)) {
                    security.progressDialog.dismiss();
                    security.showSimpleMessageDialog("加载失败了");

                } else {

                    Gson gson = new Gson();
                    try {
                        List<QuestionCheckBean> questionCheckBeanList = gson.fromJson(sJson, new SecurityQuestionTypeToken(this).getType());
                        // For example, a reply listing two questions, or a JSON null, gives a list
                        // of size two or a null list, and either way the user is sent to set
                        // questions.
                        if (questionCheckBeanList == null || questionCheckBeanList.size() < 3) {
                            //未设置密保问题，设置密保问题
                            security.progressDialog.dismiss();
                            security.switchTo(SecurityQuestionActivity.class);

                        } else {
                            //已经设置安全问题了
                            security.onSecurityQuestionsSet();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        security.progressDialog.dismiss();
                        security.showSimpleMessageDialog("加载失败了");
                    }
                }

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
            }

        }
    }
}
