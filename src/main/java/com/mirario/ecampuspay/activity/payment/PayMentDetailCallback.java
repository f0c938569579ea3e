/*
 * Turns the bill-detail reply into the data the payment page shows. On status 200 it parses a
 * PayMentBean, sets the status text and icon, adds a sign to amount, picks a logo asset from
 * tradecode and reformats paytime. It then registers a PayDetailJsBridge holding the json and
 * loads payment_detail.html. Other statuses show the reload text, except 401, which opens login
 * and closes the activity.
 */
package com.mirario.ecampuspay.activity.payment;

import android.view.View;

import com.google.gson.Gson;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.PayMentBean;

import network.HttpResponse;
import network.ResponseCallback;
import util.StringUtils;

class PayMentDetailCallback implements ResponseCallback<HttpResponse> {
	final PayMentDetailActivity activity;
	
	PayMentDetailCallback(PayMentDetailActivity activity){
		this.activity=activity;
	}
	

	@Override
	public void callback(HttpResponse result) {
		if(result.getStatusCode()==200){
			String json=result.getBody();
			Gson gson=new Gson();
			try{
				PayMentBean bean = gson.fromJson(json, PayMentBean.class);
					if (StringUtils.isEmpty(json)) {
						activity.loadingProgress.setVisibility(View.GONE);
						activity.reloadText.setText("数据加载失败！");
						activity.reloadText.setVisibility(View.VISIBLE);
					} else {
						if(bean!= null){
							// Which billstatus counts as success depends on the bill type. "YKT"
							// bills succeed only on "3" and all others only on "2". Any other
							// value, null included, shows the failure text and icon.
							if("YKT".equals(activity.billType)){
								if("3".equals(bean.getBillstatus())){
									activity.statusText.setText("交易成功");
									activity.statusImage.setImageResource(R.drawable.success);
								}else{
									activity.statusText.setText("交易失败");
									activity.statusImage.setImageResource(R.drawable.failed);
								}
							}else{
								if("2".equals(bean.getBillstatus())){
									activity.statusText.setText("交易成功");
									activity.statusImage.setImageResource(R.drawable.success);
								}else{
									activity.statusText.setText("交易失败");
									activity.statusImage.setImageResource(R.drawable.failed);
								}
							}
							
							// Sign rule: tradetype "1" gets "+". An amount that already contains
							// "-" keeps its own sign, and everything else gets "-". E.g. tradetype
							// "0" with amount "12.5" becomes "-" followed by formatMoney("12.5").
							if(!StringUtils.isEmpty(bean.getTradetype())&&bean.getTradetype().equals("1")){
								bean.setAmount("+"+StringUtils.formatMoney(bean.getAmount()));
							}else if(bean.getAmount().contains("-")){
								bean.setAmount(StringUtils.formatMoney(bean.getAmount()));
							}else{
								bean.setAmount("-"+StringUtils.formatMoney(bean.getAmount()));
							}
							
							
							// A null tradecode and any code not listed both get consume_logo.png.
							// For example, "6602" gets type_ele.png and "303" gets
							// type_recharge.png.
							if (bean.getTradecode()==null) {
								bean.setLogo("file:///android_asset/www/image/consume_logo.png");
							} else if("6601".equals(bean.getTradecode())){
								bean.setLogo("file:///android_asset/www/image/type_pos.png");
							} else if("6602".equals(bean.getTradecode())){
								bean.setLogo("file:///android_asset/www/image/type_ele.png");
							} else if("6606".equals(bean.getTradecode()) 
									|| "6607".equals(bean.getTradecode())){
								bean.setLogo("file:///android_asset/www/image/type_other.png");
							} else if("301".equals(bean.getTradecode()) 
									|| "302".equals(bean.getTradecode())
									|| "303".equals(bean.getTradecode())  
									|| "304".equals(bean.getTradecode()) 
									|| "305".equals(bean.getTradecode())){
									bean.setLogo("file:///android_asset/www/image/type_recharge.png");
							} else {
								bean.setLogo("file:///android_asset/www/image/consume_logo.png");
							}
							
							String time=bean.getPaytime();
							if(!StringUtils.isEmpty(time)){
								time=StringUtils.formatDateTime(time);
								bean.setPaytime(time);
								// json is rebuilt here from the edited bean, so the page receives
								// the signed amount, the chosen logo and the formatted paytime.
								json=gson.toJson(bean);
							}
						}
						// The bridge is added before loadUrl so that the page can reach it under
						// the name JavaScriptInterface when it calls jsonData.
						activity.webView.addJavascriptInterface(activity.new PayDetailJsBridge(json, bean), "JavaScriptInterface");
						activity.webView.loadUrl("file:///android_asset/www/payment_detail.html");
						activity.webView.setVisibility(View.VISIBLE);
					}
				}catch (Exception e) {
					e.printStackTrace();
					activity.loadingProgress.setVisibility(View.GONE);
					activity.reloadText.setText("数据加载失败！");
					activity.reloadText.setVisibility(View.VISIBLE);
				}
				
				
		}else if(result.getStatusCode() == 401){
			// On 401 the login screen opens and this activity finishes, so it is not left on the
			// back stack.
			activity.switchToLogin();
			activity.finish();
		}else{
			activity.loadingProgress.setVisibility(View.GONE);
			activity.webView.setVisibility(View.GONE);
			activity.reloadText.setText("数据加载失败！");
			activity.reloadText.setVisibility(View.VISIBLE);
		}
	}

}
