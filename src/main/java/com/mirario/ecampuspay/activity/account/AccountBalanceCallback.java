/*
 * Handles the reply to an account balance request for AmountActivity. Unless the user cancelled
 * the load, it routes on the HTTP status, parses a 200 body with Gson into an AccountBean and
 * writes the formatted balance into the activity's balance text. It reads and writes the
 * activity's fields directly (loadCancelled, progressDialog, balanceText), so it has to stay in
 * the same package. A 401 sends the user to login, status 0 shows a timeout message and any other
 * status shows a generic failure.
 */
package com.mirario.ecampuspay.activity.account;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.AccountBean;

import java.net.HttpURLConnection;

import network.ResponseCallback;
import network.HttpResponse;
import util.StringUtils;

class AccountBalanceCallback implements ResponseCallback<HttpResponse> {

    final AmountActivity amountActivity;

    AccountBalanceCallback(AmountActivity amountActivity) {
        this.amountActivity = amountActivity;
    }

    @Override
    public void callback(HttpResponse httpResponse) {
        // 如果用户主动取消加载，则不执行加载任务
        if (!amountActivity.loadCancelled) {

            if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {// 请求成功
                String sJson = httpResponse.getBody();

                // The dialog is dismissed before parsing. An empty or unparsable 200 reply leaves
                // the balance text as it was and says that the load failed.
                amountActivity.progressDialog.dismiss();

                if (!StringUtils.isEmpty(sJson)) {
                    Gson gson = new Gson();
                    try {
                        AccountBean bean = gson.fromJson(sJson, AccountBean.class);

                        if (bean != null) {

                            // A parsed bean with an empty balance leaves the text as it was and
                            // shows no message.
                            if (!StringUtils.isEmpty(bean.getBalance())) {

                                // 账户余额
                                amountActivity.balanceText.setText(StringUtils.formatMoney(bean.getBalance()) + " 元");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        amountActivity.showSimpleMessageDialog("加载失败了");
                    }// end try...catch
                } else {
                    amountActivity.showSimpleMessageDialog("加载失败了");
                }// end if(!StringUtils.isEmpty(sJson))...

            } else if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {// 身份验证过期了

                amountActivity.progressDialog.dismiss();
                amountActivity.switchToLogin();

            } else if (httpResponse.getStatusCode() == 0) {// 请求超时
                // 加载失败,请求超时
                amountActivity.progressDialog.dismiss();
                amountActivity.showSimpleMessageDialog("加载失败了，请求超时，请稍后再试！");

            } else { // 加载失败
                amountActivity.progressDialog.dismiss();
                amountActivity.showSimpleMessageDialog("加载失败了");
            }
        }
    }
}
