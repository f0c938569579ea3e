/*
 * Verifies the user's phone by SMS code, then opens MainActivity. onCreate wires the views, gives
 * a 60-second countdown to the resend button, loads gid, userid and the device token from the
 * key-value store, and shows the formatted number from the "mobile_no" extra. The resend button
 * requests a code from /oauth2/sendsms, and the next-step area posts the typed code to
 * /oauth2/checksmsvcode. Every request method works the same way: it checks connectivity, shows
 * the shared loading dialog, re-reads gid and userid, and posts name/value pairs. Replies go
 * through one handler: HTTP 200 with retcode "0" is success, another retcode shows the server's
 * retmsg, and 401 returns to login.
 */
package com.mirario.ecampuspay.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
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

import org.apache.http.message.BasicNameValuePair;

public class VerifyPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	private Button resendButton;
	private EditText codeText;
	private TextView phoneText;
	/**
	 * Filled from the "mobile_no" intent extra and used here only for the phone label.
	 */
	private String mobileNo;
	/**
	 * Built in onCreate and given the resend button; each send-SMS method starts it only after a
	 * reply with retcode "0", so a failed send leaves the countdown idle.
	 */
	private TimeCounter timeCounter;
	private View nextStepLayout;
	/**
	 * gid and userId are set in loadUserIds, but each request method reads them again from
	 * keyValueMapDao just before building its parameters, so later changes to the store are picked
	 * up.
	 */
	private String gid;
	private String userId;
	/**
	 * Read once in loadUserIds and written back under SavedKeys.deviceToken in onStop and in the
	 * OK handler of bindPhone.
	 */
	private String deviceToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobileverify);
		// These layout fields are declared further down the class; only fetchPersonInfo changes
		// their visibility.
		rootLayout = findViewById(R.id.lay);
		oldEmailLayout = findViewById(R.id.old_email_lay);
		phoneLayout = findViewById(R.id.phone_lay);
		nextStepLayout = findViewById(R.id.next_step_lay);
		nextStepLayout.setOnClickListener(this);
		resendButton = (Button) findViewById(R.id.pwd_checkcode_resend);
		resendButton.setOnClickListener(this);
		phoneText = (TextView) findViewById(R.id.phone_txt);
		codeText = (EditText) findViewById(R.id.code_txt);
		oldEmailText = (TextView) findViewById(R.id.old_email_txt);
		// 60000 ms total with a 1000 ms step, that is 60 one-second ticks.
		timeCounter = new TimeCounter(60000L, 1000L);
		timeCounter.setCntBtn(resendButton);
		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		// This must run before any click is handled: the request methods call
		// keyValueMapDao.getValue with no null check and rely on the store being set here.
		loadUserIds();
		Intent intent = getIntent();
		// With the empty fallback Intent, getStringExtra returns null, so mobileNo is null when
		// passed to formatText.
		if (intent == null) {
			intent = new Intent();
		}
		mobileNo = intent.getStringExtra("mobile_no");
		phoneText.setText(StringUtils.formatText(mobileNo, "phone"));
	}

	private void loadUserIds() {
		// keyValueMapDao is inherited from BaseActivity and is created here only if it is still
		// null.
		if (keyValueMapDao == null) {
			keyValueMapDao = DaoManager.getInstance(this);
		}
		gid = keyValueMapDao.getValue(AppKeys.KeyName.gid
				.toString());
		userId = keyValueMapDao.getValue(AppKeys.KeyName.userid
				.toString());
		deviceToken = keyValueMapDao.getValue(AppKeys.SavedKeys.deviceToken
				.toString());
	}

	@Override
	public void onClick(View view) {
		// Each check compares view identity with a stored view, so a click triggers only the
		// action of the view that was pressed.
		if (view == resendButton) {
			sendOauthSms();
		}
		if (view == nextStepLayout) {
			submitCode();
		}
		if (view == backButton) {
			switchToLogin();
		}
	}

	@Override
	protected void onStop() {
		Log.i("test", "onStop-------------");
		// Persists the token held in memory each time the activity leaves the screen.
		if (keyValueMapDao != null) {
			keyValueMapDao.putValue(
					AppKeys.SavedKeys.deviceToken.toString(), deviceToken);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i("test", "destroy-------------");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of the back key goes to login; the event is still passed to
		// super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switchToLogin();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void submitCode() {
		String code = codeText.getText().toString();
		// An empty code shows a dialog and sends no request.
		if (StringUtils.isEmpty(code)) {
			showSimpleMessageDialog("");
		} else {
			checkSmsCode(code);
		}
	}

	private void checkSmsCode(String smsCode) {
		if (!StringUtils.isNetworkAvailable(this)) {
			showSimpleMessageDialog("网络无法连接！");
		} else {
			// progressDialog is inherited and shared by every request method; it is created once,
			// and show is skipped while it is already visible, so overlapping requests do not show
			// it twice.
			if (progressDialog == null) {
				progressDialog = LoadingDialog.create(this, "", true);
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			if (networkHandler == null) {
				networkHandler = NetworkClient.getInstance();
			}
			gid = keyValueMapDao
					.getValue(AppKeys.KeyName.gid.toString());
			userId = keyValueMapDao
					.getValue(AppKeys.KeyName.userid.toString());
			// 封装服务调用的参数
			List params = new ArrayList();
			params.add(new BasicNameValuePair("", gid));
			params.add(new BasicNameValuePair("userid", userId));
			params.add(new BasicNameValuePair("smscode", smsCode));
			// The reply arrives through ResponseCallback.callback as an Object, which is cast to
			// HttpResponse.
			networkHandler.sendRequest(ApiConfig.BASE_URL
					+ "/oauth2/checksmsvcode", params, 15,
					new ResponseCallback() {
						@Override
						public void callback(Object result) {
							handleResponse((HttpResponse) result);
						}

						public void handleResponse(HttpResponse response) {
							if (response.getStatusCode() == 200) {
								String rspnStr = response.getBody();
								// On 200 the dialog is dismissed before the body is parsed; if the
								// body is empty, nothing more is shown.
								progressDialog.dismiss();
								if (!StringUtils.isEmpty(rspnStr)) {
									Gson gson = new Gson();
									RetCodeMsgBean retBean = null;
									try {
										retBean = gson.fromJson(rspnStr,
												RetCodeMsgBean.class);
										// Writing "0".equals(...) keeps a missing retcode from
										// throwing; it simply counts as failure.
										if (retBean != null
												&& "0".equals(retBean
														.getRetcode())) {
											// The finished flag is stored before leaving, so it is
											// already set when MainActivity starts.
											keyValueMapDao
													.putValue(AppKeys.SavedKeys.mobileValidateFinished
															.toString(),
															"true");
											switchTo(MainActivity.class);
											// Finishing removes this screen, so going back from
											// MainActivity does not return here.
											VerifyPhoneActivity.this.finish();
											return;

										} else if (retBean != null) {
											// A parsed reply with a nonzero retcode shows the
											// server's own message and stops here.
											showSimpleMessageDialog(retBean
													.getRetmsg());
											return;
										}
									} catch (Exception e) {
										// A Gson parse error, or a null bean, falls through to the
										// generic dialog below.
										e.printStackTrace();
									}
									showSimpleMessageDialog("");
								}
							} else if (response.getStatusCode() == 401) {
								// 401 closes the dialog and sends the user back to login.
								progressDialog.dismiss();
								switchToLogin();
							} else {
								progressDialog.dismiss();
								showSimpleMessageDialog("");
							}
						}
					});
		}
	}

	/**
	 * Binds phone to the account through /account/bindphone, sending the fixed nation code "86"
	 * with the phone and SMS code. phone is final so the callback can store it. On success the
	 * dialog's OK handler saves the device token, then opens MainActivity and finishes.
	 */
	private void bindPhone(final String phone, String smsCode) {
		if (!StringUtils.isNetworkAvailable(this)) {
			showSimpleMessageDialog("网络无法连接！");
		} else {
			if (progressDialog == null) {
				progressDialog = LoadingDialog.create(this, "", true);
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			if (networkHandler == null) {
				networkHandler = NetworkClient.getInstance();
			}
			gid = keyValueMapDao
					.getValue(AppKeys.KeyName.gid.toString());
			userId = keyValueMapDao
					.getValue(AppKeys.KeyName.userid.toString());
			// 封装服务调用的参数
			List params = new ArrayList();
			params.add(new BasicNameValuePair("", gid));
			params.add(new BasicNameValuePair("userid", userId));
			params.add(new BasicNameValuePair("nationcode", "86"));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("smscode", smsCode));
			networkHandler.sendRequest(ApiConfig.BASE_URL
					+ "/account/bindphone", params, 15,
					new ResponseCallback() {
						@Override
						public void callback(Object result) {
							handleResponse((HttpResponse) result);
						}

						public void handleResponse(HttpResponse response) {
							if (response.getStatusCode() == 200) {
								String rspnStr = response.getBody();
								progressDialog.dismiss();
								if (!StringUtils.isEmpty(rspnStr)) {
									Gson gson = new Gson();
									RetCodeMsgBean retBean = null;
									try {
										retBean = gson.fromJson(rspnStr,
												RetCodeMsgBean.class);
										if (retBean != null
												&& "0".equals(retBean
														.getRetcode())) {
											// The phone is saved as soon as the server accepts it,
											// before the user taps OK.
											keyValueMapDao.putValue(
													AppKeys.KeyName.phone
															.toString(), phone);
											showOKMessageDialogWithCallBack(
													"",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Navigation waits for the OK click, so the user
															// sees the confirmation first.
															keyValueMapDao
																	.putValue(AppKeys.SavedKeys.deviceToken
																			.toString(),
																			deviceToken);
															switchTo(MainActivity.class);
															VerifyPhoneActivity.this
																	.finish();
														}
													});
											return;

										} else if (retBean != null) {
											showSimpleMessageDialog(retBean
													.getRetmsg());
											return;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									showSimpleMessageDialog("");
								}
							} else if (response.getStatusCode() == 401) {
								progressDialog.dismiss();
								switchToLogin();
							} else {
								progressDialog.dismiss();
								showSimpleMessageDialog("");
							}
						}
					});
		}
	}

	/**
	 * Asks /account/sendsms for a code. On retcode "0" it shows the "code sent" message and starts
	 * the countdown; any other reply is handled as in checkSmsCode.
	 */
	private void sendAccountSms() {
		if (!StringUtils.isNetworkAvailable(this)) {
			showSimpleMessageDialog("网络无法连接！");
		} else {
			if (progressDialog == null) {
				progressDialog = LoadingDialog.create(this, "", true);
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			if (networkHandler == null) {
				networkHandler = NetworkClient.getInstance();
			}
			gid = keyValueMapDao
					.getValue(AppKeys.KeyName.gid.toString());
			userId = keyValueMapDao
					.getValue(AppKeys.KeyName.userid.toString());
			// 封装服务调用的参数
			List params = new ArrayList();
			params.add(new BasicNameValuePair("", gid));
			params.add(new BasicNameValuePair("userid", userId));
			networkHandler.sendRequest(ApiConfig.BASE_URL + "/account/sendsms",
					params, 15, new ResponseCallback() {
						@Override
						public void callback(Object result) {
							handleResponse((HttpResponse) result);
						}

						public void handleResponse(HttpResponse response) {
							if (response.getStatusCode() == 200) {
								String rspnStr = response.getBody();
								progressDialog.dismiss();
								if (!StringUtils.isEmpty(rspnStr)) {
									Gson gson = new Gson();
									RetCodeMsgBean retBean = null;
									try {
										retBean = gson.fromJson(rspnStr,
												RetCodeMsgBean.class);
										if (retBean != null
												&& "0".equals(retBean
														.getRetcode())) {
											showSimpleMessageDialog("验证码已发送");
											// The countdown starts only after a confirmed send.
											timeCounter.start();
											return;
										} else if (retBean != null) {
											showSimpleMessageDialog(retBean
													.getRetmsg());
											return;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									showSimpleMessageDialog("");
								}
							} else if (response.getStatusCode() == 401) {
								progressDialog.dismiss();
								switchToLogin();
							} else {
								progressDialog.dismiss();
								showSimpleMessageDialog("");
							}
						}
					});
		}
	}

	/**
	 * Runs when the resend button is clicked: it posts gid and userid to /oauth2/sendsms and
	 * starts the countdown on retcode "0".
	 */
	private void sendOauthSms() {
		if (!StringUtils.isNetworkAvailable(this)) {
			showSimpleMessageDialog("网络无法连接！");
		} else {
			if (progressDialog == null) {
				progressDialog = LoadingDialog.create(this, "", true);
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			if (networkHandler == null) {
				networkHandler = NetworkClient.getInstance();
			}
			gid = keyValueMapDao
					.getValue(AppKeys.KeyName.gid.toString());
			userId = keyValueMapDao
					.getValue(AppKeys.KeyName.userid.toString());
			// 封装服务调用的参数
			List params = new ArrayList();
			params.add(new BasicNameValuePair("", gid));
			params.add(new BasicNameValuePair("userid", userId));
			networkHandler.sendRequest(ApiConfig.BASE_URL + "/oauth2/sendsms",
					params, 15, new ResponseCallback() {
						@Override
						public void callback(Object result) {
							handleResponse((HttpResponse) result);
						}

						public void handleResponse(HttpResponse response) {
							if (response.getStatusCode() == 200) {
								String rspnStr = response.getBody();
								progressDialog.dismiss();
								if (!StringUtils.isEmpty(rspnStr)) {
									Gson gson = new Gson();
									RetCodeMsgBean retBean = null;
									try {
										retBean = gson.fromJson(rspnStr,
												RetCodeMsgBean.class);
										if (retBean != null
												&& "0".equals(retBean
														.getRetcode())) {
											showSimpleMessageDialog("验证码已发送");
											timeCounter.start();
											return;
										} else if (retBean != null) {
											showSimpleMessageDialog(retBean
													.getRetmsg());
											return;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									showSimpleMessageDialog("");
								}
							} else if (response.getStatusCode() == 401) {
								progressDialog.dismiss();
								switchToLogin();
							} else {
								progressDialog.dismiss();
								showSimpleMessageDialog("");
							}
						}
					});
		}
	}

	/**
	 * Sends the same request to /oauth2/sendsms and handles the reply exactly as sendOauthSms
	 * does.
	 */
	private void resendVerifyCode() {
		if (!StringUtils.isNetworkAvailable(this)) {
			showSimpleMessageDialog("网络无法连接！");
		} else {
			if (progressDialog == null) {
				progressDialog = LoadingDialog.create(this, "", true);
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			if (networkHandler == null) {
				networkHandler = NetworkClient.getInstance();
			}
			gid = keyValueMapDao
					.getValue(AppKeys.KeyName.gid.toString());
			userId = keyValueMapDao
					.getValue(AppKeys.KeyName.userid.toString());
			// 封装服务调用的参数
			List params = new ArrayList();
			params.add(new BasicNameValuePair("", gid));
			params.add(new BasicNameValuePair("userid", userId));
			networkHandler.sendRequest(ApiConfig.BASE_URL + "/oauth2/sendsms",
					params, 15, new ResponseCallback() {
						@Override
						public void callback(Object result) {
							handleResponse((HttpResponse) result);
						}

						public void handleResponse(HttpResponse response) {
							if (response.getStatusCode() == 200) {
								String rspnStr = response.getBody();
								progressDialog.dismiss();
								if (!StringUtils.isEmpty(rspnStr)) {
									Gson gson = new Gson();
									RetCodeMsgBean retBean = null;
									try {
										retBean = gson.fromJson(rspnStr,
												RetCodeMsgBean.class);
										if (retBean != null
												&& "0".equals(retBean
														.getRetcode())) {
											showSimpleMessageDialog("验证码已发送");
											timeCounter.start();
											return;
										} else if (retBean != null) {
											showSimpleMessageDialog(retBean
													.getRetmsg());
											return;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									showSimpleMessageDialog("");
								}
							} else if (response.getStatusCode() == 401) {
								progressDialog.dismiss();
								switchToLogin();
							} else {
								progressDialog.dismiss();
								showSimpleMessageDialog("");
							}
						}
					});
		}
	}

	private View oldEmailLayout;
	private View phoneLayout;
	/**
	 * Set by fetchPersonInfo to the account's mobile number, or null when the account has none.
	 */
	private String mobile;
	private View rootLayout;
	private TextView oldEmailText;
	private View backButton;

	/**
	 * Loads /account/getpersoninfo into an AccountBean. If the account has a mobile number, it
	 * shows that number in oldEmailText and hides phoneLayout; otherwise it hides oldEmailLayout.
	 * Either way rootLayout is then made visible.
	 */
	private void fetchPersonInfo() {
		if (!StringUtils.isNetworkAvailable(this)) {
			showSimpleMessageDialog("网络无法连接！");
		} else {
			if (progressDialog == null) {
				progressDialog = LoadingDialog.create(this, "", true);
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			if (networkHandler == null) {
				networkHandler = NetworkClient.getInstance();
			}
			gid = keyValueMapDao
					.getValue(AppKeys.KeyName.gid.toString());
			userId = keyValueMapDao
					.getValue(AppKeys.KeyName.userid.toString());
			// 封装服务调用的参数
			List params = new ArrayList();
			params.add(new BasicNameValuePair("", gid));
			params.add(new BasicNameValuePair("userid", userId));
			networkHandler.sendRequest(ApiConfig.BASE_URL
					+ "/account/getpersoninfo", params, 15,
					new ResponseCallback() {
						@Override
						public void callback(Object result) {
							handleResponse((HttpResponse) result);
						}

						public void handleResponse(HttpResponse response) {
							if (response.getStatusCode() == 200) {
								String rspnStr = response.getBody();
								progressDialog.dismiss();
								if (!StringUtils.isEmpty(rspnStr)) {
									Gson gson = new Gson();
									AccountBean retBean = null;
									try {
										retBean = gson.fromJson(rspnStr,
												AccountBean.class);
										// Unlike the other handlers, no retcode is checked: any
										// non-null bean is treated as success.
										if (retBean != null) {
											if (!StringUtils.isEmpty(retBean
													.getMobile())) {
												oldEmailText.setText(retBean
														.getMobile());
												mobile = retBean.getMobile();
												phoneLayout
														.setVisibility(View.GONE);
											} else {
												oldEmailLayout
														.setVisibility(View.GONE);
												// Cleared so that a stale number from an earlier
												// fetch does not remain.
												mobile = null;
											}
											// Runs in both branches, so the content appears only
											// once the profile has been read.
											rootLayout.setVisibility(View.VISIBLE);
											return;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									showSimpleMessageDialog("");
								}
							} else if (response.getStatusCode() == 401) {
								progressDialog.dismiss();
								switchToLogin();
							} else {
								progressDialog.dismiss();
								showSimpleMessageDialog("");
							}
						}
					});
		}
	}
}
