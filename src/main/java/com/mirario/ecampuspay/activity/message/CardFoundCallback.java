/*
 * Handles the reply to the lost-card detail request sent by CardFoundMsgAcitivity. It writes the
 * reply's fields straight into that activity's package-visible views and dialog. Every outcome
 * dismisses the loading dialog. Failed outcomes then show a message, or switch to the login screen
 * on 401.
 */
package com.mirario.ecampuspay.activity.message;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.CardFoundMsgBean;

import network.HttpResponse;
import network.ResponseCallback;
import util.StringUtils;

class CardFoundCallback implements ResponseCallback<HttpResponse> {
	final CardFoundMsgAcitivity activity;

	CardFoundCallback(CardFoundMsgAcitivity activity) {
		this.activity=activity;
	}

	@Override
	public void callback(HttpResponse result) {
		// When the user has cancelled the loading dialog, loadCancelled is true and the whole
		// reply is dropped, leaving the screen untouched.
		if (!activity.loadCancelled) {
			if (result.getStatusCode() == 200) {
				String json = result.getBody();
				if(StringUtils.isEmpty(json)){// 没拿到数据
					activity.loadingDialog.dismiss();
					activity.showSimpleMessageDialog("加载失败了，请稍后再试！");
				}else{
					Gson gson=new Gson();
					try{
						CardFoundMsgBean bean=gson.fromJson(json, CardFoundMsgBean.class);
						if(bean!=null){
							activity.foundPlaceView.setText(bean.getBranchname());
							activity.cardNameView.setText(bean.getCardphytypename());
							activity.cardTypeView.setText(bean.getCardtypename());
							activity.cardStatusView.setText(bean.getStatus());
							activity.foundDateView.setText(StringUtils.formatDateTime(bean.getTranstime()));
							activity.loadingDialog.dismiss();
						}else{
							activity.loadingDialog.dismiss();
							activity.showSimpleMessageDialog("加载失败了，请稍后再试！");
						}
					}catch (Exception e) {
						activity.loadingDialog.dismiss();
						activity.showSimpleMessageDialog("加载失败了，请稍后再试！");
					}


				}


			}else if(result.getStatusCode()==401){//登录失效
				activity.loadingDialog.dismiss();
				activity.switchToLogin();
			}else if(result.getStatusCode()==0){// 网络请求错误
				activity.loadingDialog.dismiss();
				activity.showSimpleMessageDialog("请求超时，请稍后再试！");
			}else{
				activity.loadingDialog.dismiss();
				activity.showSimpleMessageDialog("加载失败了");
			}
		}
	}
}
