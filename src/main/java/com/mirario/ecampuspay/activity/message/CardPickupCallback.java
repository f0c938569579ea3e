/*
 * Handles the reply to the pickup-info request of CardPickupMsgAcitivity. It parses the reply into
 * CardpickupMsgBean and writes the phone and words into that activity's views. The call button
 * later reads the phone back from that view.
 */
package com.mirario.ecampuspay.activity.message;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.CardpickupMsgBean;

import network.HttpResponse;
import network.ResponseCallback;
import util.StringUtils;

class CardPickupCallback implements ResponseCallback<HttpResponse> {
	final CardPickupMsgAcitivity activity;

	CardPickupCallback(CardPickupMsgAcitivity activity) {
		this.activity=activity;
	}

	@Override
	public void callback(HttpResponse result) {
		// A reply that arrives after the user cancelled the loading dialog is ignored completely.
		if (!activity.loadCancelled) {
			if (result.getStatusCode() == 200) {
				String json = result.getBody();
				if(StringUtils.isEmpty(json)){// 没拿到数据
					activity.loadingDialog.dismiss();
					activity.showSimpleMessageDialog("加载失败了，请稍后再试！");
				}else{
					Gson gson=new Gson();
					try{
						CardpickupMsgBean bean=gson.fromJson(json, CardpickupMsgBean.class);
						if(bean!=null){
							activity.phoneView.setText(bean.getPhone());
							activity.wordsView.setText(bean.getWords());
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
