/*
 * Lets a signed-in user bind an 11-digit mobile number by requesting an SMS code and then
 * submitting the number and the code. onCreate wires the views, attaches a countdown to the resend
 * button and loads gid, userid and a device token from the key-value store. Clicks route to
 * sendBindSms, submitBindPhone or switchToLogin. Every request method follows one pattern: check
 * connectivity, show the shared loading dialog, lazily get the network client, re-read gid and
 * userid, post form pairs, then branch on HTTP 200, 401 or any other status. A successful
 * bindPhone saves the number and moves on to MainActivity.
 */
package com.mirario.ecampuspay.activity.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.MainActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.AccountBean;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;
import com.mirario.ecampuspay.bean.TimeCounter;
import com.mirario.ecampuspay.view.LoadingDialog;

import dao.AppKeys;
import dao.DaoManager;

import network.NetworkClient;
import network.ResponseCallback;

import util.ApiConfig;
import util.StringUtils;

import network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginBindPhoneActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneInput;
	private EditText codeInput;
	private Button resendButton;
	private View backButton;
	private View rootLayout;
	private View oldEmailLayout;
	private View phoneLayout;

	private View nextStepLayout;

	private TextView oldEmailText;

	/**
	 * Countdown tied to the resend button in onCreate; sendBindSms and sendSmsCode start it only
	 * after the server returns retcode "0".
	 */
	private TimeCounter countdownTimer;
	private String gidValue;
	private String userIdValue;
	/**
	 * Set only by loadPersonInfo: the mobile number the account already has, or null when it has
	 * none.
	 */
	private String boundPhone;
	private String savedPhone;
	private String deviceToken;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_band_phone);

		rootLayout = findViewById(R.id.lay);
		oldEmailLayout =  findViewById(R.id.old_email_lay);
		phoneLayout = findViewById(R.id.phone_lay);

		nextStepLayout = findViewById(R.id.next_step_lay);
		nextStepLayout.setOnClickListener(this);

		resendButton = (Button)findViewById(R.id.pwd_checkcode_resend);
		resendButton.setOnClickListener(this);
		phoneInput = (EditText)findViewById(R.id.phone_txt);
		codeInput = (EditText)findViewById(R.id.code_txt);

		oldEmailText = (TextView)findViewById(R.id.old_email_txt);

		countdownTimer = new TimeCounter(60*1000, 1000);
		countdownTimer.setCntBtn(resendButton);

		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		// Must run before any request method, because each of them reads keyValueMapDao without a
		// null check.
		loadSavedAccount();
	}

	private void loadSavedAccount() {
		// The store is created only when not already set, so an existing instance is reused.
		if(keyValueMapDao == null){
			keyValueMapDao = DaoManager.getInstance(this);
		}

		gidValue = keyValueMapDao.getValue(AppKeys.KeyName.gid.toString());
		userIdValue = keyValueMapDao.getValue(AppKeys.KeyName.userid.toString());
		// deviceToken is only read here and written back in onStop; nothing in this class changes
		// it in between.
		deviceToken = keyValueMapDao.getValue(AppKeys.SavedKeys.deviceToken.toString());

	}


	@Override
	protected void onStop() {
		Log.i("test", "onStop-------------");
		// The null check lets onStop run even when the store was never created.
		if(keyValueMapDao != null){
			keyValueMapDao.putValue(AppKeys.SavedKeys.deviceToken.toString(), deviceToken);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i("test", "destroy-------------");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity; the three checks are independent ifs, but a click
		// carries one view, so at most one branch runs.
		if(v == resendButton){
			String strPhone = phoneInput.getText().toString();

			// Only emptiness and length are checked: any 11-character text passes, while a
			// 10-character entry such as 1380013800 shows the prompt.
			if(StringUtils.isEmpty(strPhone) || (strPhone.length() != 11)){
				showSimpleMessageDialog("请输入正确的手机号");
				return;
			}
			sendBindSms(strPhone);
		}

		if(v == nextStepLayout){
			submitBindPhone();
		}

		if(v == backButton){
			switchToLogin();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press also returns to login; the event still goes to super, so the platform's
		// default back handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			switchToLogin();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void submitBindPhone() {
		String strPhone = phoneInput.getText().toString();
		// Same phone rule as the resend button, rechecked here because the field can change after
		// the code was requested.
		if(StringUtils.isEmpty(strPhone) || (strPhone.length() != 11)){
			showSimpleMessageDialog("请输入正确的手机号");
			return;
		}

		String strCode = codeInput.getText().toString();

		// The code only has to be non-empty; no length or digit check is made.
		if(StringUtils.isEmpty(strCode)){
			showSimpleMessageDialog("");
			return;
		}

		bindPhone(strPhone, strCode);

	}

	/**
	 * Posts gid, userid and the code to /oauth2/checksmsvcode and finishes the activity when
	 * retcode is "0"; a non-zero retcode shows the server's retmsg.
	 */
	private void verifySmsCode(final String code) {
		//本地验证
		if(!StringUtils.isNetworkAvailable(this)){
			showSimpleMessageDialog("网络无法连接！");
		} else {
			if(progressDialog == null){
				progressDialog = LoadingDialog.create(this, "", true);
			}
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}

			if(networkHandler == null){
				networkHandler = NetworkClient.getInstance();
			}

			// Re-read on every request rather than relying on the values loaded in onCreate, so
			// ids written to the store since then are used.
			gidValue = keyValueMapDao.getValue(AppKeys.KeyName.gid.toString());
			userIdValue = keyValueMapDao.getValue(AppKeys.KeyName.userid.toString());


			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("", gidValue));
			valuePairs.add(new BasicNameValuePair("userid", userIdValue));
			valuePairs.add(new BasicNameValuePair("smscode", code));

			String target = ApiConfig.BASE_URL + "/oauth2/checksmsvcode";

			networkHandler.sendRequest(target, valuePairs, 15, new ResponseCallback() {
				@Override
				public void callback(Object resObj) {
					handleResponse((HttpResponse) resObj);
				}

				public void handleResponse(HttpResponse httpRes) {
					// Only status 200 parses the body; an empty body dismisses the dialog and
					// shows nothing.
					if(httpRes.getStatusCode() == 200){
						String strRes = httpRes.getBody();
						progressDialog.dismiss();
						if(!StringUtils.isEmpty(strRes)){
							Gson gson = new Gson();
							RetCodeMsgBean	resbean = null;
							try {
								resbean = gson.fromJson(strRes, RetCodeMsgBean.class);

								// Success requires retcode to be exactly the string "0"; a null
								// bean or a parse exception falls through to the generic dialog
								// below.
								if(resbean != null && "0".equals(resbean.getRetcode())){
									finish();
								}else if(resbean != null){
									showSimpleMessageDialog(resbean.getRetmsg());
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							showSimpleMessageDialog("");
						}
					}else if(httpRes.getStatusCode() == 401){// token 过期跳转到登录页面
						progressDialog.dismiss();
						switchToLogin();
					}else{
						// Any other status, such as 500, just dismisses the dialog and shows the
						// generic message.
						progressDialog.dismiss();
						showSimpleMessageDialog("");
					}
				}
			});
		}
	}

	/**
	 * Sends gid, userid, nation code 86, the phone and the code to /account/bindphone; phone is
	 * final because the anonymous callback reads it after this method returns.
	 */
	private void bindPhone(final String phone, String code) {
		//本地验证
		if(!StringUtils.isNetworkAvailable(this)){
			showSimpleMessageDialog("网络无法连接！");
		} else {
			if(progressDialog == null){
				progressDialog = LoadingDialog.create(this, "", true);
			}
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}

			if(networkHandler == null){
				networkHandler = NetworkClient.getInstance();
			}

			gidValue = keyValueMapDao.getValue(AppKeys.KeyName.gid.toString());
			userIdValue = keyValueMapDao.getValue(AppKeys.KeyName.userid.toString());


			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("", gidValue));
			valuePairs.add(new BasicNameValuePair("userid", userIdValue));
			valuePairs.add(new BasicNameValuePair("nationcode", "86"));
			valuePairs.add(new BasicNameValuePair("phone", phone));
			valuePairs.add(new BasicNameValuePair("smscode", code));

			String target = ApiConfig.BASE_URL + "/account/bindphone";

			networkHandler.sendRequest(target, valuePairs, 15, new ResponseCallback() {
				@Override
				public void callback(Object resObj) {
					handleResponse((HttpResponse) resObj);
				}

				public void handleResponse(HttpResponse httpRes) {
					if(httpRes.getStatusCode() == 200){
						String strRes = httpRes.getBody();
						progressDialog.dismiss();
						if(!StringUtils.isEmpty(strRes)){
							Gson gson = new Gson();
							RetCodeMsgBean	resbean = null;
							try {
								resbean = gson.fromJson(strRes, RetCodeMsgBean.class);

								// On retcode "0" the number is stored under the phone key before
								// the confirmation dialog appears, so it is saved even if the
								// dialog is never confirmed.
								if(resbean != null && "0".equals(resbean.getRetcode())){
									// 保存手机号
									keyValueMapDao.putValue(AppKeys.KeyName.phone.toString(), phone);
									showOKMessageDialogWithCallBack("", new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// finish() only marks the activity to close; the lines
											// after it still run, so the flag is written and
											// MainActivity is opened.
											finish();
											// Stores the string "true", not a boolean, in the
											// key-value store.
											keyValueMapDao.putValue(AppKeys.SavedKeys.mobileValidateFinished.toString(), "true");
											switchTo(MainActivity.class);
										}
									});
									// The return keeps the success path from reaching the generic
									// message at the end.
									return;
								}else if(resbean != null){
									showSimpleMessageDialog(resbean.getRetmsg());
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							showSimpleMessageDialog("");
						}
					}else if(httpRes.getStatusCode() == 401){// token 过期跳转到登录页面
						progressDialog.dismiss();
						switchToLogin();
					}else{
						progressDialog.dismiss();
						showSimpleMessageDialog("");
					}
				}
			});
		}
	}
	/**
	 * 发送绑定手机短信验证码
	 * @param phone
	 */
	private void sendBindSms(final String phone) {
		//本地验证
		if(!StringUtils.isNetworkAvailable(this)){
			// Without a connection, neither the dialog nor the request is started, so the
			// countdown stays idle.
			showSimpleMessageDialog("网络无法连接！");
		} else {
			if(progressDialog == null){
				progressDialog = LoadingDialog.create(this, "", true);
			}
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}

			if(networkHandler == null){
				networkHandler = NetworkClient.getInstance();
			}

			gidValue = keyValueMapDao.getValue(AppKeys.KeyName.gid.toString());
			userIdValue = keyValueMapDao.getValue(AppKeys.KeyName.userid.toString());


			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("", gidValue));
			valuePairs.add(new BasicNameValuePair("userid", userIdValue));
			valuePairs.add(new BasicNameValuePair("nationcode", "86"));
			valuePairs.add(new BasicNameValuePair("phone", phone));

			// Target for the bind SMS request, which carries nation code 86 and the phone
			// alongside gid and userid.
			String target = ApiConfig.BASE_URL + "/account/bindphonesms";

			networkHandler.sendRequest(target, valuePairs, 15, new ResponseCallback() {
				@Override
				public void callback(Object resObj) {
					handleResponse((HttpResponse) resObj);
				}

				public void handleResponse(HttpResponse httpRes) {
					if(httpRes.getStatusCode() == 200){
						String strRes = httpRes.getBody();
						progressDialog.dismiss();
						if(!StringUtils.isEmpty(strRes)){
							Gson gson = new Gson();
							RetCodeMsgBean	resbean = null;
							try {
								resbean = gson.fromJson(strRes, RetCodeMsgBean.class);

								// Only an accepted request starts the countdown, so a failed send
								// does not start it.
								if(resbean != null && "0".equals(resbean.getRetcode())){
									showSimpleMessageDialog("验证码已发送");
									countdownTimer.start();
									return;
								}else if(resbean != null){
									showSimpleMessageDialog(resbean.getRetmsg());
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							showSimpleMessageDialog("");
						}
					}else if(httpRes.getStatusCode() == 401){// token 过期跳转到登录页面
						progressDialog.dismiss();
						switchToLogin();
					}else{
						progressDialog.dismiss();
						showSimpleMessageDialog("");
					}
				}
			});
		}
	}

	/**
	 * 发送短信验证码
	 */

	private void sendSmsCode() {

		//本地验证
		if(!StringUtils.isNetworkAvailable(this)){
			showSimpleMessageDialog("网络无法连接！");
		} else {
			if(progressDialog == null){
				progressDialog = LoadingDialog.create(this, "", true);
			}
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}

			if(networkHandler == null){
				networkHandler = NetworkClient.getInstance();
			}

			gidValue = keyValueMapDao.getValue(AppKeys.KeyName.gid.toString());
			userIdValue = keyValueMapDao.getValue(AppKeys.KeyName.userid.toString());


			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("", gidValue));
			valuePairs.add(new BasicNameValuePair("userid", userIdValue));

			// Unlike sendBindSms, this request carries no phone number, only gid and userid, and
			// goes to /oauth2/sendsms; its success handling is the same, including starting the
			// countdown.
			String target = ApiConfig.BASE_URL + "/oauth2/sendsms";

			networkHandler.sendRequest(target, valuePairs, 15, new ResponseCallback() {
				@Override
				public void callback(Object resObj) {
					handleResponse((HttpResponse) resObj);
				}

				public void handleResponse(HttpResponse httpRes) {
					if(httpRes.getStatusCode() == 200){
						String strRes = httpRes.getBody();
						progressDialog.dismiss();
						if(!StringUtils.isEmpty(strRes)){
							Gson gson = new Gson();
							RetCodeMsgBean	resbean = null;
							try {
								resbean = gson.fromJson(strRes, RetCodeMsgBean.class);

								if(resbean != null && "0".equals(resbean.getRetcode())){
									showSimpleMessageDialog("验证码已发送");
									countdownTimer.start();
									return;
								}else if(resbean != null){
									showSimpleMessageDialog(resbean.getRetmsg());
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							showSimpleMessageDialog("");
						}
					}else if(httpRes.getStatusCode() == 401){// token 过期跳转到登录页面
						progressDialog.dismiss();
						switchToLogin();
					}else{
						progressDialog.dismiss();
						showSimpleMessageDialog("");
					}
				}
			});
		}
	}

	/**
	 * 获取用户个人信息
	 */

	private void loadPersonInfo() {

		//本地验证
		if(!StringUtils.isNetworkAvailable(this)){
			showSimpleMessageDialog("网络无法连接！");
		} else {
			if(progressDialog == null){
				progressDialog = LoadingDialog.create(this, "", true);
			}
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}

			if(networkHandler == null){
				networkHandler = NetworkClient.getInstance();
			}

			gidValue = keyValueMapDao.getValue(AppKeys.KeyName.gid.toString());
			userIdValue = keyValueMapDao.getValue(AppKeys.KeyName.userid.toString());


			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("", gidValue));
			valuePairs.add(new BasicNameValuePair("userid", userIdValue));

			// Fetches the account profile; unlike the other requests, the reply is parsed as
			// AccountBean and no retcode is checked.
			String target = ApiConfig.BASE_URL + "/account/getpersoninfo";

			networkHandler.sendRequest(target, valuePairs, 15, new ResponseCallback() {
				@Override
				public void callback(Object resObj) {
					handleResponse((HttpResponse) resObj);
				}

				public void handleResponse(HttpResponse httpRes) {
					if(httpRes.getStatusCode() == 200){
						String strRes = httpRes.getBody();
						progressDialog.dismiss();
						if(!StringUtils.isEmpty(strRes)){
							Gson gson = new Gson();
							AccountBean resbean = null;
							try {
								resbean = gson.fromJson(strRes, AccountBean.class);

								// Any non-null bean counts as success, even one with no fields
								// set, which takes the no-mobile branch.
								if(resbean != null){
									// With a mobile on file, the old-number row shows it and the
									// phone entry row is hidden; without one, the old-number row
									// is hidden instead.
									if(!StringUtils.isEmpty(resbean.getMobile())){
										oldEmailText.setText(resbean.getMobile());
										boundPhone = resbean.getMobile();
										phoneLayout.setVisibility(View.GONE);
									} else {
										oldEmailLayout.setVisibility(View.GONE);
										boundPhone = null;
									}
									// The root layout is made visible only here, after one of the
									// two rows has been hidden.
									rootLayout.setVisibility(View.VISIBLE);
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							showSimpleMessageDialog("");
						}
					}else if(httpRes.getStatusCode() == 401){// token 过期跳转到登录页面
						progressDialog.dismiss();
						switchToLogin();
					}else{
						progressDialog.dismiss();
						showSimpleMessageDialog("");
					}
				}
			});
		}
	}

}
