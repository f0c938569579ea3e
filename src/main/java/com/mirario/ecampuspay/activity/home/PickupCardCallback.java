/*
 * Handles the card pickup reply for PickupCardActivity: retcode 0 shows the pickup result using
 * the server's retmsg, 401 sends the user to login, and every other outcome shows a message
 * dialog. Each branch dismisses loadingDialog before anything else is shown, so the spinner never
 * stays over the result.
 */
package com.mirario.ecampuspay.activity.home;

import network.ResponseCallback;
import network.HttpResponse;
import util.StringUtils;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;

/**
 * 领卡请求回调处理
 */
class PickupCardCallback implements ResponseCallback<HttpResponse> {

    final PickupCardActivity activity;

    PickupCardCallback(PickupCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(HttpResponse response) {
        if (response.getStatusCode() == 200) {
            // 请求解析
            String result = response.getBody();
            if (StringUtils.isEmpty(result)) {
                // 提示加载失败
                activity.loadingDialog.dismiss();
                activity.showSimpleMessageDialog("加载失败了！");
            } else {
                Gson gson = new Gson();
                try {
                    RetCodeMsgBean retCodeMsgBean = gson.fromJson(result, RetCodeMsgBean.class);
                    if (null != retCodeMsgBean) {
                        // 获取成功返回结果
                        if ("0".equals(retCodeMsgBean.getRetcode())) {
                            activity.loadingDialog.dismiss();
                            // On success retmsg is passed as the pickup result text rather than
                            // shown as an error.
                            activity.showPickupResult(retCodeMsgBean.getRetmsg());
                        } else {
                            // 失败，提示
                            activity.loadingDialog.dismiss();
                            activity.showSimpleMessageDialog(retCodeMsgBean.getRetmsg());
                        }
                    } else {
                        // 解析为空
                        // 提示加载失败
                        activity.loadingDialog.dismiss();
                        activity.showSimpleMessageDialog("加载失败了！");
                    }
                } catch (Exception e) {
                    // Parse errors and any exception from the dialog calls inside the try are
                    // logged and end as the generic load failure.
                    e.printStackTrace();
                    // 提示加载失败
                    activity.loadingDialog.dismiss();
                    activity.showSimpleMessageDialog("加载失败了！");
                }
            }
        } else if (response.getStatusCode() == 401) {
            activity.loadingDialog.dismiss();
            activity.switchToLogin();
        } else if (response.getStatusCode() == 0) {
            // Status 0 gets its own timeout message, separate from other failing statuses.
            activity.loadingDialog.dismiss();
            activity.showSimpleMessageDialog("加载失败了，请求超时，请稍后再试！");
        } else {
            // 提示加载失败
            activity.loadingDialog.dismiss();
            // Any remaining status, such as 500, falls back to the generic failure text.
            activity.showSimpleMessageDialog("加载失败了");
        }
    }
}
