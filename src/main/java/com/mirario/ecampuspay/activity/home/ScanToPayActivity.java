/*
 * Runs the payment of a scanned bill. The bill number, amount, fee and shop name come from the
 * launching Intent, and an account-balance request decides whether the electronic-account route
 * can be picked. The next-step button either charges the account at once through requestPay, or
 * asks the server to create an order, keeps the returned refNo and hands off to startPayByRoute.
 * Results from the external pay SDKs come back as messages on the static payResultHandler. Unclear
 * outcomes start a status poll in queryOrderStatus, which reschedules itself through delayHandler
 * and queryRunnable with growing waits. payRoute, refNo, paid and the poll counters are shared by
 * all these steps, and each reply reads payRoute as it stands when the reply arrives.
 */
package com.mirario.ecampuspay.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.activity.account.AccountPayPwdForget;
import com.mirario.ecampuspay.activity.account.SecurityQuestionActivity;
import com.mirario.ecampuspay.bean.AccountBean;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;
import com.mirario.ecampuspay.view.LoadingDialog;
import com.mirario.ecampuspay.view.PayDialog;
import com.mirario.ecampuspay.view.SuccessDialog;
import com.mirario.ecampuspay.view.passwordframe.PasswordFrameView;

import pay.PayStatusQuery;

import util.ApiConfig;
import util.StringUtils;

import network.NetworkClient;
import network.ResponseCallback;

import wechat.PayApi;
import wechat.PayApiFactory;

import payreq.WxPayRequest;

import network.HttpResponse;

import dao.AppKeys;
import dao.DaoManager;

import wechatmodel.PayResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ScanToPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Base of the poll back-off. The wait before the next query is queryCount times this value, so
     * the waits are 10000 ms after the first query and 20000 ms after the second, and the third
     * query is the last.
     */
    private static final int queryIntervalBase = 10000; //查询间隔基数(ms)

	/**
	 * Both token and billNo are required. loadIntentData closes the screen when either one is
	 * empty.
	 */
	private String token, billNo; //订单号
	/**
	 * Compared against the account balance. A negative amount from the Intent closes the screen at
	 * start, while zero is accepted.
	 */
	private double amount;
	private double manageFee;
	private String cardNo, cardName, cardDisplayName ;
	private String shopName;
	/**
	 * -1 means no route has been chosen yet. The balance check or an account tap sets 4, a card
	 * result sets 1, the weixin layout sets 5 and the zhifubao layout sets 6. requestPay,
	 * queryOrderStatus, initPayOrder and goPayResultPage branch on it.
	 */
	private int payRoute = -1;

	/**
	 * Holds the init reply only for route 5, and only once its partner, prepay, nonce and
	 * timestamp fields are all non-empty. startWxPay reads it.
	 */
	private RetCodeMsgBean payInitBean;
	/**
	 * Order reference returned by the init request. For every route other than the account, it
	 * keys the charge request, the status queries and the result page.
	 */
	private String refNo;
	/**
	 * initPayOrder sets or clears both URLs on each successful init, so a URL from an earlier
	 * route is not reused.
	 */
	private String webUrl, alipayMobileUrl;

	private View backButton, rechargeTypeLayout, rechargeAccountLayout, zhifubaoLayout, weixinLayout, nextStepButton ;
	private View rechargeAccountImg, zhifubaoImg, cardImg, weixinImg;
	private TextView accountText, rechargeText, manageFeeText, chargeTypeNameText, shopperText;
	private LoadingDialog loadingDialog;
	private LoadingDialog queryLoadingDialog;

	//SDK
	private PayApi payApi;
	/**
	 * Static, and replaced each time initPayHandler runs, so SDK results reach the instance that
	 * most recently installed it.
	 */
	public static Handler payResultHandler; //支付宝的交互

	/**
	 * Separates the wap-pay result from the card-type result, which uses request code 1 in
	 * onActivityResult.
	 */
	private final int aliPayRequestCode = 303;

	private PayDialog payDialog;
	private View payPositiveButton;
	private SuccessDialog successDialog;
	private EditText payPwdText = null;
	private TextView payAmountText = null;
	private TextView payTypeText = null;
	private PasswordFrameView passwordFrame;

	/**
	 * Counts status queries since the last reset. requestPay's unknown-status path and
	 * showSuccessDialog set it back to 0 before polling starts.
	 */
	private int queryCount = 0;

	//查询 相关
    private Handler delayHandler = new Handler();
	/**
	 * Static, so all instances of this activity share the value. queryOrderStatus recomputes it
	 * before every send, and the reply uses it as the retry wait.
	 */
	private static int retryDelayMs = 0;//下次查询等待的时间数

	/**
	 * onDestroy sets this flag. A reply that arrives afterwards cancels pending retries instead of
	 * acting.
	 */
	private boolean queryStopped = false;
	/**
	 * Once true, back closes the screen without the exit dialog, and the next-step button is
	 * ignored, so the same bill is not charged twice.
	 */
	private boolean paid = false;

	/**
	 * Starts at 1. While it stays 1, taps on the type, zhifubao and weixin layouts, and a next
	 * step on any route other than the account, only show a message.
	 */
	private int payStatus = 1;  // 1 未开通； 0 开通

	private String userId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_to_pay);

		// Created before loadIntentData so that startWxPay already has an API object when the
		// weixin route is reached.
		payApi= PayApiFactory.create(this,"");

		loadIntentData();
	}

	private void loadIntentData(){
		Intent intent = getIntent();
		amount = intent.getDoubleExtra("amount", 0.00);
		billNo = intent.getStringExtra("billno");
		token = intent.getStringExtra("");
		manageFee = intent.getDoubleExtra("managefee",0.00);
		shopName = intent.getStringExtra("shopname");

		// keyValueMapDao is inherited from BaseActivity and fetched lazily here. initPayOrder
		// later reads its token fallback from the same store.
		if (keyValueMapDao == null) {
			keyValueMapDao = DaoManager.getInstance(this);
		}
		userId = keyValueMapDao.getValue(AppKeys.KeyName.userid.toString()) ;

		// Validates the launch data before any view is touched. On failure the screen shows a
		// toast and finishes, without setting up views or the handler.
		if (StringUtils.isEmpty(billNo) || amount < 0 || StringUtils.isEmpty(token)) {
			Toast.makeText(this, "程序似乎混乱了，等会儿再试试吧！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			initViews();
			showAmountInfo();
			// Installed last, so SDK results are only handled once the views and amount are in
			// place.
			initPayHandler();
		}
	}

	private void initViews() {
		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		//充值类型
		rechargeTypeLayout = findViewById(R.id.recharge_type_lay);
		rechargeTypeLayout.setOnClickListener(this) ;
		// The card-type row is hidden. The account row starts disabled at half alpha, and only a
		// balance reply that covers the amount enables it.
		rechargeTypeLayout.setVisibility(View.GONE);

		//电子账户
		rechargeAccountLayout = findViewById(R.id.recharge_account);
		rechargeAccountLayout.setVisibility(View.VISIBLE);
		rechargeAccountLayout.setClickable(false);
		rechargeAccountLayout.setEnabled(false);
		rechargeAccountLayout.setAlpha(0.5F);
		rechargeAccountLayout.setOnClickListener(this) ;
		rechargeAccountImg = findViewById(R.id.recharge_account_img);
		accountText = (TextView) findViewById(R.id.account_txt);
		// The balance reply writes accountText and rechargeAccountImg, so this call comes after
		// those two lookups.
		loadAccountBalance();

		chargeTypeNameText = (TextView) findViewById(R.id.charge_type_name);
		rechargeText = (TextView) findViewById(R.id.recharge_txt);
		zhifubaoLayout = findViewById(R.id.recharge_zhifubao);
		zhifubaoLayout.setOnClickListener(this);
		zhifubaoImg = findViewById(R.id.recharge_zhifubao_img);
		zhifubaoImg.setVisibility(View.INVISIBLE);
		zhifubaoLayout.setVisibility(View.GONE);
		cardImg = findViewById(R.id.recharge_card_img);

		nextStepButton = findViewById(R.id.recharge_next_step);
		nextStepButton.setOnClickListener(this);
		weixinLayout = findViewById(R.id.recharge_type_wexin);
		weixinImg = findViewById(R.id.recharge_weixin_img);
		weixinLayout.setOnClickListener(this);
		weixinLayout.setVisibility(View.GONE);

		manageFeeText = (TextView) findViewById(R.id.managefee_txt);
		// Cleared so that a zero fee shows nothing. showAmountInfo fills it only for a non-zero
		// fee.
		manageFeeText.setText(null);

		shopperText = (TextView)findViewById(R.id.shopper);
	}
	//消费金额信息
	private void showAmountInfo(){
		rechargeText.setText(StringUtils.formatMoney(amount) + "");
		// A fee of exactly 0 leaves the text empty. Positive and negative fees are both shown as
		// the raw double.
		if (manageFee > 0) { //满足条件
			manageFeeText.setText("" + manageFee  + "");
		} else if (manageFee < 0) { //bug情况
			manageFeeText.setText("" + manageFee + "");

		}

		if (!StringUtils.isEmpty(shopName)) {//展示商店名称
			shopperText.setText(shopName);
		}

	}


	//查询 电子账户余额
	private void loadAccountBalance() {

		// Without a network, nothing is requested: the account row stays disabled and payRoute
		// stays -1 until the user picks another route.
		if (StringUtils.isNetworkAvailable(this)) {

			if (loadingDialog == null) {
				loadingDialog = LoadingDialog.create(this, "", false) ;
			}
			loadingDialog.setLoadingText("");
			loadingDialog.show();

			if (networkHandler == null) {
				networkHandler = NetworkClient.getInstance();
			}

			// A missing token or user id skips the request, leaving the account route unavailable.
			if (StringUtils.isEmpty(token) || StringUtils.isEmpty(userId)) {
				loadingDialog.dismiss();

			} else {


				List<NameValuePair> params = new ArrayList<NameValuePair>() ;
				params.add(new BasicNameValuePair("", token));
				params.add(new BasicNameValuePair("userid", userId));

				networkHandler.sendRequest(ApiConfig.BASE_URL + "/account/getaccountinfo", params, 15, new ResponseCallback() {

					@Override
					public void callback(Object arg) {
						HttpResponse response = (HttpResponse) arg;
						handleResponse(response) ;
					}

					public void handleResponse(HttpResponse response){
						if (response.getStatusCode() == 200) {
							String respData = response.getBody();

							String balance = "";

							if(StringUtils.isEmpty(respData)) {
								loadingDialog.dismiss();
							} else {
								Gson gson = new Gson();
								try {
									AccountBean account = gson.fromJson(respData, AccountBean.class);
									if (account != null) {
										// An empty balance string leaves the row as it was and
										// only dismisses the loader.
										if (!StringUtils.isEmpty(account.getBalance())) {
											double balan = Double.parseDouble(account.getBalance());
											// For example, with an amount of 20.00 and a balance
											// of 15.50 the row stays disabled at alpha 0.7 and
											// payRoute is unchanged. With a balance of 30.00 the
											// row is enabled, its mark shown, and route 4 is
											// preselected.
											if (balan < 0 || balan < amount) { //账户余额不足，或者有BUG
												accountText.setText("账户余额不足");
												rechargeAccountLayout.setClickable(false);
												rechargeAccountLayout.setEnabled(false);
												rechargeAccountLayout.setAlpha(0.7f);
											} else {
												balance = "" + StringUtils.formatMoney(balan);
												accountText.setText(balance + "");
												rechargeAccountLayout.setClickable(true);
												rechargeAccountLayout.setEnabled(true);
												rechargeAccountLayout.setAlpha(1.0f);
												rechargeAccountImg.setVisibility(View.VISIBLE);
												payRoute = 4;  //电子账户
											}
										}
										loadingDialog.dismiss();
									}
								} catch (Exception e) {
									e.printStackTrace();
									loadingDialog.dismiss();
								}
							}
						} else if (response.getStatusCode() == 401) { //401 未经授权
							loadingDialog.dismiss();
							switchToLogin();
						} else {
							loadingDialog.dismiss();
						}
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the card-type screen started from onClick. Result code 1 means a card
		// was picked, which makes the card route active and moves the selection mark to the card.
		if (requestCode == 1) {
			if (resultCode == 1) {
				payRoute = 1;

				zhifubaoImg.setVisibility(View.INVISIBLE);
				cardImg.setVisibility(View.VISIBLE);
				rechargeAccountImg.setVisibility(View.INVISIBLE);
				weixinImg.setVisibility(View.INVISIBLE);

				cardName = data.getStringExtra("cardName");
				cardNo = data.getStringExtra("cardNo");
				String cardLast4 = "";
				// Takes the last four characters. For example, cardNo 6222001234 gives 1234. A
				// number shorter than four adds nothing.
				if (!StringUtils.isEmpty(cardNo) && cardNo.length() >= 4) {
					cardLast4 = cardNo.substring(cardNo.length() - 4);
				}
				if (!StringUtils.isEmpty(cardName)) {
					cardDisplayName = cardName + "" + cardLast4 + ")";
					chargeTypeNameText.setText(cardDisplayName);
				}
			} else {
				// The picker was left without a new choice. If a card was picked before, the card
				// route and its mark are restored.
				if (!StringUtils.isEmpty(cardNo)) {
					payRoute = 1;

					zhifubaoImg.setVisibility(View.INVISIBLE);
					cardImg.setVisibility(View.VISIBLE);
					rechargeAccountImg.setVisibility(View.INVISIBLE);
					weixinImg.setVisibility(View.INVISIBLE);
				}
			}

		} else if (requestCode == aliPayRequestCode) {
			// Result 1 from the wap screen counts as paid and closes this screen. Any other result
			// clears paid so the user can try again.
			if (resultCode == 1) {
				paid = true;
				finish();//不再支付，关闭当前页。
			} else {
				paid = false;
			}
		}
	}


	@Override
	public void onClick(View v) {
		if (backButton == v) {
			if (paid) {
				finish();
			} else {
				showExitDialog("");
			}
		} else if (v == rechargeAccountLayout) {
			zhifubaoImg.setVisibility(View.INVISIBLE);
			cardImg.setVisibility(View.INVISIBLE);
			rechargeAccountImg.setVisibility(View.VISIBLE);
			weixinImg.setVisibility(View.INVISIBLE);

			payRoute = 4;	//电子账户

		} else if (v == rechargeTypeLayout) {

			if (payStatus == 1) {
				showSimpleMessageDialog("");
			} else {

				// Passes the current card as checkedcard so the picker can show it. The reply
				// arrives in onActivityResult under request code 1.
				Intent intent = new Intent(this, RechargeTypeActivity.class);
				intent.putExtra("", token);
				intent.putExtra("paytype", "1");

				if (!StringUtils.isEmpty(cardNo)) {
					intent.putExtra("checkedcard", cardNo);
				}
				startActivityForResult(intent, 1);
			}

		} else if (v == zhifubaoLayout){

			if (payStatus == 1) { //支付宝暂时未开通
				showSimpleMessageDialog("");
			} else {
				zhifubaoImg.setVisibility(View.VISIBLE);
				cardImg.setVisibility(View.INVISIBLE);
				rechargeAccountImg.setVisibility(View.INVISIBLE);
				weixinImg.setVisibility(View.INVISIBLE);
				payRoute = 6;
			}
		} else if (v == weixinLayout) {//微信支付

			if (payStatus == 1) {//微信支付暂时未开通
				showSimpleMessageDialog("");
				return;
			} else {
				zhifubaoImg.setVisibility(View.INVISIBLE);
				cardImg.setVisibility(View.INVISIBLE);
				rechargeAccountImg.setVisibility(View.INVISIBLE);
				weixinImg.setVisibility(View.VISIBLE);
				payRoute = 5;
			}
		}

		// Kept apart from the chain above. The paid guard stops a second payment after a success.
		if ((v == nextStepButton) && !paid) {

			if (payRoute == -1) {
				showSimpleMessageDialog("请选者支付方式");
			} else if (payRoute == 4) {
				//电子账户，直接请求 扣款
				confirmPay(false);
			} else if ( payStatus == 1) { //未开通缴费员业务
				showSimpleMessageDialog("");
			} else {
				initPayOrder(); //由于支付宝需要， 在返回结果处，再继续后续流程
			}
		}
	}


	/**
	 * Called only after a successful init, once refNo is set. Routes 1 and 4 go to the charge
	 * request, route 2 to the zhifubao query, route 5 to the weixin SDK, and route 6 only keeps
	 * the loader on screen.
	 */
	private void startPayByRoute(){//开始付款

		if (payRoute == 1 || payRoute == 4) {
			confirmPay(false);
		} else if (payRoute == 2) { //支付宝支付

			payByZhifubao();
		} else if (payRoute == 5) {
			startWxPay();
		} else if (payRoute == 6) {
			showWaitDialog();
		}
	}

	private void payByZhifubao(){
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.create(this, "", false);
		}

		if (!loadingDialog.isShowing()) {
			loadingDialog.setLoadingText("");
			loadingDialog.show();
		}
		// The static handler is passed in so the result can come back as a message to
		// initPayHandler.
		PayStatusQuery alipayTask = new PayStatusQuery(this, payResultHandler);
		alipayTask.query(alipayMobileUrl);
	}

	private void showWaitDialog(){
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.create(this, "", false) ;
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.setLoadingText("");
			loadingDialog.show();
		}
	}


	//支付宝和微信 支付的 交互
	private void initPayHandler(){

		payResultHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Case 5 expects msg.obj to be a result string. Case 6 expects a wechatmodel
				// PayResult. Both success paths confirm through the server poll instead of relying
				// only on the client-side result.
				switch (msg.what) {
					case 5:
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// Fully qualified because the simple name PayResult is already taken by
						// the wechatmodel import.
						pay.PayResult alipayResult = new pay.PayResult((String) msg.obj);
						alipayResult.parse();
						String resultStatus = alipayResult.getResultStatus(); // 状态码

						// 判断resultStatus 为“9000”则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) { // 支付成功
							queryOrderStatus();

						} else if (TextUtils.equals(resultStatus, "8000")) {
							// 支付结果确认中
							showSimpleMessageDialog("");
						} else {
							Toast.makeText(ScanToPayActivity.this, "", Toast.LENGTH_SHORT).show();
						}

						break;
					case 6:
						PayResult pay = (PayResult) msg.obj;
						if (pay.errCode == 0) {//支付成功
							queryOrderStatus();

						} else if (pay.errCode == -1) { //支付失败
							showSimpleMessageDialog("");
						} else if (pay.errCode == -2) { //用户取消
							Toast.makeText(ScanToPayActivity.this, "", Toast.LENGTH_SHORT).show();

						}
						break;
					default:
						break;
				}

			}
		};
	}


	private void confirmPay(boolean isConfirm) {
		// Route 1 cannot proceed without a picked card.
		if (payRoute == 1 && StringUtils.isEmpty(cardNo)) {
			Toast.makeText(this, "请选择银行卡!", Toast.LENGTH_SHORT).show();
		} else {
			// false sends the charge at once with an empty password. true shows the six-digit
			// password dialog, whose confirm button calls requestPay with the entered password.
			if (isConfirm) {
				// Built once and then reused. The listeners below work on the payDialog,
				// payPositiveButton and passwordFrame fields, so later shows only refresh the
				// texts.
				if (payDialog == null) {
					payDialog = new PayDialog(this);
					payDialog.setCancelable(true);

					payAmountText = (TextView) payDialog.findViewById(R.id.pay_amount);
					// Cancelling resets the input and disables confirm, then shows the
					// password-error dialog, whose positive button reopens this dialog through
					// confirmPay(true).
					payDialog.findViewById(R.id.payNegativeButton).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hideKeyboard(payDialog.getCurrentFocus());
							payDialog.dismiss();
							payPositiveButton.setClickable(false);
							payPositiveButton.setAlpha(0.5F);
							passwordFrame.clearPassword();

							showPasswordErrorDialog("");
						}
					});

					payPositiveButton = payDialog.findViewById(R.id.payPositiveButton);
					//默认
					payPositiveButton.setClickable(false);
					payPositiveButton.setAlpha(0.5F);

					payPwdText = (EditText) payDialog.findViewById(R.id.pay_pwd_txt);
					payPwdText.setHint("");
					payPwdText.setText(null);

					passwordFrame = (PasswordFrameView) payDialog.findViewById(R.id.pay_pwd_view);//密码
					passwordFrame.clearPassword();

					passwordFrame.setOnPasswordChangedListener(new PasswordFrameView.PasswordInputListener() {

						@Override
						public void onPasswordComplete(String s) {
						}

						@Override
						public void onPasswordChanged(String s) {
							// Confirm is enabled only at exactly six characters. For example, five
							// digits keep it disabled at alpha 0.5.
							if (!StringUtils.isEmpty(s) && (passwordFrame.getPassWord().length() == 6)) {
								payPositiveButton.setClickable(true);
								payPositiveButton.setAlpha(1.0f);
							} else {
								payPositiveButton.setClickable(false);
								payPositiveButton.setAlpha(0.5F);
							}
						}
					}); //密码输入满6位才可确认

					payPositiveButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Rechecks the length so a click that arrives after the input changed
							// sends nothing.
							if (!StringUtils.isEmpty(passwordFrame.getPassWord()) && (passwordFrame.getPassWord().length() == 6)) {
								hideKeyboard(payDialog.getCurrentFocus());
								// The password is read and sent before clearPassword runs.
								// Reversing the order would send an empty password.
								requestPay(passwordFrame.getPassWord());
								payDialog.dismiss();
								passwordFrame.clearPassword();
								payPositiveButton.setClickable(false);
								payPositiveButton.setAlpha(0.5F);

							}
						}
					});


					payDialog.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							passwordFrame.forceInputViewGetFocus(); //自动获取焦点

						}
					});

					payTypeText = (TextView) payDialog.findViewById(R.id.pay_type_txt);
					payDialog.findViewById(R.id.pay_dialog_change_img).setVisibility(View.GONE);
					payDialog.findViewById(R.id.pay_hint).setVisibility(View.GONE);

				}

				// Refreshed on every show because the dialog is reused between attempts and
				// routes.
				if (payAmountText != null) {
					payAmountText.setText(StringUtils.formatMoney(amount) + "");
				}

				if (payTypeText != null) {
					if (payRoute == 1) {
						payTypeText.setText(cardDisplayName);
					} else {
						payTypeText.setText("");
					}
				}

				if (payPwdText != null) {
					payPwdText.setText(null);
				}

				if (passwordFrame != null) {
					passwordFrame.clearPassword();
				}

				// The loader is dismissed so it does not cover the password dialog.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				payDialog.show();
			} else {
				// 不需要密码确认流程
				requestPay("");
			}
		}

	}


	private void hideKeyboard(View v) {
		// getCurrentFocus can return null when nothing has focus. In that case the keyboard is
		// left alone.
		if (v != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void requestPay(String password) {

		if (!StringUtils.isNetworkAvailable(this)) {
			showSimpleMessageDialog("网络不给力，请稍后再试！");
		} else {
			if (loadingDialog == null) {
				loadingDialog = LoadingDialog.create(this, "", false);
			}

			loadingDialog.setLoadingText("");
			loadingDialog.show();

			if (networkHandler == null) {
				networkHandler = NetworkClient.getInstance();
			}

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("", token));
			params.add(new BasicNameValuePair("payroute", payRoute + ""));
			params.add(new BasicNameValuePair("amount", String.valueOf(amount)));

			// Route 1 charges by refno on the qctrans path. Route 4 charges by billno on the
			// scanaccpay path.
			String api = "";
			if (payRoute == 1) {
				params.add(new BasicNameValuePair("refno", refNo));
				api = "/charge/term/qctrans";
			} else if (payRoute == 4) {
				params.add(new BasicNameValuePair("billno", billNo));
				api = "/charge/term/scanaccpay";
			}
			params.add(new BasicNameValuePair("paypwd", password));

			networkHandler.sendRequest(ApiConfig.BASE_URL + api, params, 30, new ResponseCallback() {
				@Override
				public void callback(Object arg) {
					HttpResponse response = (HttpResponse) arg;

					handleResponse(response);
				}

				public void handleResponse(HttpResponse response) {
					if (response.getStatusCode() == 200) {
						String respData = response.getBody();

						if (StringUtils.isEmpty(respData)) {
							loadingDialog.dismiss();
							showSimpleMessageDialog("未查询到付款状态，您可以稍后查询账单！");
						} else {
							Gson gson = new Gson();
							RetCodeMsgBean retBean = null;
							try {
								retBean = gson.fromJson(respData, RetCodeMsgBean.class);
							} catch (Exception e) {
								loadingDialog.dismiss();
								showSimpleMessageDialog("无法解析数据，您可以稍后查询账单！");
								return;
							}

							if (retBean != null) {
								// Non-zero codes each get a matching dialog. Codes 901, 903 and
								// 902 lead to retrying the password, setting one or recovering
								// one, and any other code shows the server message.
								if (!"0".equals(retBean.getRetcode())) {
									if ("901".equals(retBean.getRetcode())) {
										//密码点错了
										loadingDialog.dismiss();
										showRetryPasswordDialog(retBean.getRetmsg());
									} else if ("903".equals(retBean.getRetcode())) {
										loadingDialog.dismiss();
										//未设置支付密码
										showSetPayPasswordDialog();
									} else if ("902".equals(retBean.getRetcode())) {
										loadingDialog.dismiss();
										//前往找回支付密码
										showForgetPayPwdDialog(retBean.getRetmsg());
									} else {
										loadingDialog.dismiss();
										showSimpleMessageDialog(retBean.getRetmsg());
									}
								} else {
									// The server can accept the request but ask for a password.
									// The dialog then opens, and its confirm sends the same
									// request again with the password. This is how the account
									// route moves from the first empty-password call to a
									// confirmed one.
									if (retBean.isNeedpwdconfirm()) {
										loadingDialog.dismiss();
										confirmPay(true); //重新弹出密码输入框
									} else {
										paid = true;
										loadingDialog.dismiss();


										// The account route goes straight to the result page. The
										// other routes show the success dialog, which also starts
										// the status poll.
										if (payRoute == 4) { //电子账户
											goPayResultPage();
										} else {
											showSuccessDialog();
										}

										paid = true;
									}
								}

							} else {
								loadingDialog.dismiss();
								showSimpleMessageDialog("无法解析数据，您可以稍后查询账单！");

							}
						}
					} else if (response.getStatusCode() == 401) { //401 未经授权
						loadingDialog.dismiss();
						switchToLogin();
					} else {
						loadingDialog.dismiss();
						//支付状态不明，开启循环查询
						queryCount = 0;
						queryStopped = false;

						queryOrderStatus();
					}
				}
			});

		}


	}

	private void showForgetPayPwdDialog(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(null)
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				})
				.setPositiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						//前去找回密码
						dialogInterface.dismiss();
						switchTo(AccountPayPwdForget.class);
					}
				}).setCancelable(false);

		// The server message is kept and a question is appended. The dialog is not cancelable, so
		// one of its two buttons must be chosen.
		builder.setMessage(msg + "，" + "是否前去找回支付密码？");
		builder.show();

	}

	/**
	 * Shown after the password dialog is cancelled. Its positive button reopens the password
	 * dialog.
	 */
	private void showPasswordErrorDialog(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(null)
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				})
				.setPositiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						confirmPay(true); //重新弹出密码输入框

					}
				});

		builder.setMessage(msg);
		builder.show();

	}


	/**
	 * Shown for retcode 901. Its positive button reopens the password dialog for another attempt.
	 */
	private void showRetryPasswordDialog(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(null)
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				})
				.setPositiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						confirmPay(true); //重新弹出密码输入框

					}
				});

		builder.setMessage(msg);
		builder.show();

	}



	/**
	 * Reached from code 903 in requestPay, initPayOrder and checkPayPwdSet. Its positive button
	 * opens SecurityQuestionActivity.
	 */
	private void showSetPayPasswordDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(null)
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				})
				.setPositiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						//前去设置密码
						dialogInterface.dismiss();
						switchTo(SecurityQuestionActivity.class);
					}
				});

		builder.setMessage("支付密码没有设置，无法支付，是否现在设置？");
		builder.show();

	}



	private void showSuccessDialog() {
		// 需要等待几秒钟 再查询支付状态
		successDialog = new SuccessDialog(this);
		successDialog.setIcon(R.drawable.iconfont_ok);
		successDialog.setMessage("");
		successDialog.show();

		//可能将在dialog消逝时，还是没有真正成功。循环查询支付成功
		queryCount = 0; //查询参数 初始化
		queryStopped = false;

		// The first query runs 1000 ms later. queryRunnable closes this dialog before it queries.
		delayHandler.postDelayed(queryRunnable, 1000);

	}


	/**
	 * Not cancelable, and its only button closes the screen. It ends the poll on every path that
	 * gives up.
	 */
	private void showFinishDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(null)
				.setPositiveButton("", new DialogInterface.OnClickListener() {


					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();//返回上一级
					}
				}).setCancelable(false);

		builder.setMessage(msg);
		builder.show();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back mirrors the back button: it closes directly once paid, otherwise it asks first.
		// Either way the key is consumed by the final return true.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (paid) {
				finish();
			} else {
				showExitDialog("");
			}

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}


	/**
	 * The negative button has no listener, so it only closes the dialog and the user stays on this
	 * screen.
	 */
	private void showExitDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(null)
				.setNegativeButton("", null)
				.setPositiveButton("", new DialogInterface.OnClickListener() {


					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();//返回上一级
					}
				}).setCancelable(false);

		builder.setMessage(msg);
		builder.show();
	}


	//查询订单支付状态，未确定时延时重试
	private void queryOrderStatus() {

		// Without a network the poll ends at once with the finish dialog.
		if (!StringUtils.isNetworkAvailable(this)) {
			if (queryLoadingDialog != null) {
				queryLoadingDialog.dismiss();
			}
			showFinishDialog("");
		} else {
			if (queryLoadingDialog == null) {
				// Created once with a fixed text and reused across every query of the poll.
				queryLoadingDialog = new LoadingDialog(this, "正在查询订单状态...", false);
			}
			queryLoadingDialog.show();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("", token));
			params.add(new BasicNameValuePair("payroute", payRoute + "")); //优先

			// The account route is keyed by billno and the other routes by refno, matching the
			// keys goPayResultPage passes on.
			if (payRoute == 4) {
				params.add(new BasicNameValuePair("billno", billNo));

			} else {
				params.add(new BasicNameValuePair("refno", refNo));
			}

			// Counted before sending, so the reply sees the number of this query. For example, the
			// first query sets count 1 and a retry wait of 10000 ms, the second sets 2 and 20000
			// ms, and the third reaches the stop limit.
			queryCount++;
			retryDelayMs = queryCount * queryIntervalBase;
			networkHandler.sendRequest(ApiConfig.BASE_URL + "/charge/term/qcresultquery", params, 30, new ResponseCallback() {
				@Override
				public void callback(Object arg) {
					HttpResponse response = (HttpResponse) arg;

					handleResponse(response);
				}

				public void handleResponse(HttpResponse response) {
					// The screen was destroyed while the request was in flight, so any pending
					// retry is cancelled and the reply is ignored.
					if (queryStopped) {
						delayHandler.removeCallbacks(queryRunnable);
					} else {
						if (response.getStatusCode() == 200) {
							String respData = response.getBody();

							if (StringUtils.isEmpty(respData)) {

								// An empty body, an unreadable body, a null bean and an HTTP error
								// all follow the same rule: retry with the current wait until the
								// third query, then give up with the finish dialog.
								if (queryCount >= 3) { //第三次后 停止查询
									queryLoadingDialog.dismiss();
									delayHandler.removeCallbacks(queryRunnable);
									showFinishDialog("");
								} else {
									delayHandler.postDelayed(queryRunnable, retryDelayMs);
								}

							} else {
								Gson gson = new Gson();
								RetCodeMsgBean retBean = null;
								try {
									retBean = gson.fromJson(respData, RetCodeMsgBean.class);
								} catch (Exception e) {
									if (queryCount >= 3) { //第三次后 停止查询
										queryLoadingDialog.dismiss();
										delayHandler.removeCallbacks(queryRunnable);
										showFinishDialog("");
									} else {
										delayHandler.postDelayed(queryRunnable, retryDelayMs);
									}
									return;
								}

								if (retBean != null) {
									if (!"0".equals(retBean.getRetcode())) {
										// Code -2 is retried under the same three-query limit. Any
										// other non-zero code stops at once and shows the server
										// message.
										if ("-2".equals(retBean.getRetcode()) && queryCount < 3) { //流水未查到，第三次后停止查询
											delayHandler.postDelayed(queryRunnable, retryDelayMs);
										} else {
											queryLoadingDialog.dismiss();
											showFinishDialog(retBean.getRetmsg());
											delayHandler.removeCallbacks(queryRunnable);
										}
									} else {
										// A zero retcode confirms the payment, so pending retries
										// are removed before the screen moves to the result page.
										queryLoadingDialog.dismiss();
										delayHandler.removeCallbacks(queryRunnable);
										goPayResultPage();
									}
								} else {
									if (queryCount >= 3) { //第三次后 停止查询
										queryLoadingDialog.dismiss();
										delayHandler.removeCallbacks(queryRunnable);
										showFinishDialog("");
									} else {
										delayHandler.postDelayed(queryRunnable, retryDelayMs);
									}
								}
							}
						} else if (response.getStatusCode() == 401) { //401 未经授权
							// A 401 stops the poll and sends the user to login.
							queryLoadingDialog.dismiss();
							delayHandler.removeCallbacks(queryRunnable);
							switchToLogin();
						} else {
							if (queryCount >= 3) { //第三次后 停止查询
								queryLoadingDialog.dismiss();
								delayHandler.removeCallbacks(queryRunnable);
								showFinishDialog("");
							} else {
								delayHandler.postDelayed(queryRunnable, retryDelayMs);
							}

						}
					}
				}

			});
		}
	}

	/**
	 * One shared instance, so postDelayed and removeCallbacks refer to the same runnable and
	 * cancelling works.
	 */
	private Runnable queryRunnable = new Runnable() {
		@Override
		public void run() {

			if (successDialog != null && successDialog.isShowing()) {
				successDialog.dismiss();
			}

			queryOrderStatus();

		}
	};

	@Override
	protected void onDestroy() {
		// A status query still scheduled, or its reply, does nothing once the screen is gone.
		queryStopped = true;
		delayHandler.removeCallbacks(queryRunnable);
		super.onDestroy();
	}

	/**
	 * The result page is keyed the same way as the status query. finish keeps back from returning
	 * to this payment screen.
	 */
	private void goPayResultPage() {
		Intent intent = new Intent(this, PayRetActivity.class);
		intent.putExtra("", this.token);
		if (payRoute == 4) {
			intent.putExtra("billno", billNo);
		} else {
			intent.putExtra("refno", refNo);
		}
		startActivity(intent);
		finish();
	}

	private void openAliPayWap() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		// Passes the order reference and web URL. Its result is handled in onActivityResult under
		// aliPayRequestCode.
		Intent aliPayIntent = new Intent(this, AliPayWapActivity.class);
		aliPayIntent.putExtra("refno", refNo);
		aliPayIntent.putExtra("alipaywapurl", webUrl);
		startActivityForResult(aliPayIntent, aliPayRequestCode);
	}


	private void initPayOrder() {//初始化 订单，申请refno

		if (!StringUtils.isNetworkAvailable(this)) {
			showSimpleMessageDialog("网络不给力，请稍后再试！");
		} else {
			if (loadingDialog == null) {
				loadingDialog = LoadingDialog.create(this, "", false);
			}

			loadingDialog.setLoadingText("");
			loadingDialog.show();

			// An empty token falls back to the value stored under the gid key. If that is also
			// empty, no order is created.
			if (StringUtils.isEmpty(token)) {
				token = keyValueMapDao.getValue(AppKeys.KeyName.gid.toString());
				if (StringUtils.isEmpty(token)) { //还是空的
					loadingDialog.dismiss();
					Toast.makeText(this, "用户信息查询失败!", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			if (networkHandler == null) {
				networkHandler = NetworkClient.getInstance();
			}


			// The order is created for the chosen route, amount and bill. cardNo is sent even when
			// no card was picked.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("", token));
			params.add(new BasicNameValuePair("payroute", payRoute + "")); //优先
			params.add(new BasicNameValuePair("amount", String.valueOf(amount)));
			params.add(new BasicNameValuePair("billno", billNo));

			//级联
			params.add(new BasicNameValuePair("bankcardno", cardNo));

			networkHandler.sendRequest(ApiConfig.BASE_URL + "/charge/term/init", params, 15, new ResponseCallback() {
				@Override
				public void callback(Object arg) {
					HttpResponse response = (HttpResponse) arg;
					handleResponse(response);

				}

				public void handleResponse(HttpResponse response) {
					if (response.getStatusCode() == 200) {
						String respData = response.getBody();

						if (StringUtils.isEmpty(respData)) {

							loadingDialog.dismiss();
							showSimpleMessageDialog("请求结果不存在，交易失败!");

						} else {
							Gson gson = new Gson();
							RetCodeMsgBean retBean = null;
							try {
								retBean = gson.fromJson(respData, RetCodeMsgBean.class);
							} catch (Exception e) {
								loadingDialog.dismiss();
								showSimpleMessageDialog("");
								return;
							}

							if (retBean != null) {
								if (!"0".equals(retBean.getRetcode())) {
									// Code 903 means no pay password is set. Any other non-zero
									// code shows the server message.
									if ("903".equals(retBean.getRetcode())) {
										loadingDialog.dismiss();
										//未设置支付密码
										showSetPayPasswordDialog();
									} else {
										loadingDialog.dismiss();
										showSimpleMessageDialog(retBean.getRetmsg());
									}
								} else {
									// A success without a refno is treated as a failure, since
									// every later step for these routes is keyed by it.
									refNo = retBean.getRefno();
									if (StringUtils.isEmpty(refNo)) {
										loadingDialog.dismiss();
										showSimpleMessageDialog("");
									} else {
										//检查 支付宝
										if (payRoute == 2) { //支付宝,
											alipayMobileUrl = retBean.getZfbmobilepay();
											if (StringUtils.isEmpty(alipayMobileUrl)) {
												// 请求支付宝支付失败
												loadingDialog.dismiss();
												showSimpleMessageDialog("");
												return;
											}
										} else {
											alipayMobileUrl = null; //清空 url，防止遗留前1个路由的url

										}
										//检测 一般渠道
										if (payRoute == 3) {
											webUrl = retBean.getWeburl();
										} else {
											webUrl = null; //清空 url，防止遗留前1个路由的url
										}

										//微信支付信息
										if (payRoute == 5) { //微信支付
											if (StringUtils.isEmpty(retBean.getPartnerid())
													|| StringUtils.isEmpty(retBean.getPrepayid())
													|| StringUtils.isEmpty(retBean.getNoncestr())
													|| StringUtils.isEmpty(retBean.getTimestamp())) {
												// 请求微信支付失败
												loadingDialog.dismiss();
												showSimpleMessageDialog("");
												return;
											} else {
												payInitBean = retBean; //赋值
											}
										}

										// Reached only with a refNo and any route-specific data in
										// place.
										startPayByRoute(); //forward

									}
								}
							} else {
								loadingDialog.dismiss();
								showSimpleMessageDialog("");
							}
						}
					} else if (response.getStatusCode() == 401) { //401 未经授权
						loadingDialog.dismiss();
						switchToLogin();
					} else {
						loadingDialog.dismiss();
						showSimpleMessageDialog("请求失败，订单未生成");
					}
				}
			});

		}
	}


	/**
	 * Asks the server whether a pay password exists. A zero retcode goes on to confirmPay with the
	 * same flag, and 903 offers to set one. Without a network nothing happens.
	 */
	private void checkPayPwdSet(boolean isConfirm) {//校验是否已设置支付密码

		if (StringUtils.isNetworkAvailable(this)) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this, "", false);
			}
			loadingDialog.show();

			if (networkHandler == null) {
				networkHandler = NetworkClient.getInstance();
			}


			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("", this.token));
			networkHandler.sendRequest(ApiConfig.BASE_URL + "/account/ispaypwdsetted", params, 20, new ResponseCallback() {

				@Override
				public void callback(Object arg) {
					HttpResponse response = (HttpResponse) arg;

					handleResponse(response);
				}

				public void handleResponse(HttpResponse response) {
					if (response.getStatusCode() == 200) {
						String respData = response.getBody();

						if (StringUtils.isEmpty(respData)) {
							loadingDialog.dismiss();
							showSimpleMessageDialog("");
						} else {
							Gson gson = new Gson();
							try {
								RetCodeMsgBean retBean = gson.fromJson(respData, RetCodeMsgBean.class);
								if (retBean != null) {
									loadingDialog.dismiss();

									if ("0".equals(retBean.getRetcode())) {
										// The loader is already dismissed above, so the password
										// dialog opens unobstructed.
										confirmPay(isConfirm);
									} else if ("903".equals(retBean.getRetcode())) {
										//未设置支付密码
										showSetPayPasswordDialog();
									} else {
										showSimpleMessageDialog(retBean.getRetmsg());
									}
								} else {
									loadingDialog.dismiss();
									showSimpleMessageDialog("");
								}
							} catch (Exception e) {
								e.printStackTrace();
								loadingDialog.dismiss();
								showSimpleMessageDialog("");
							}
						}
					} else if (response.getStatusCode() == 401) { //401 未经授权
						loadingDialog.dismiss();
						switchToLogin();
					} else {
						loadingDialog.dismiss();
						showSimpleMessageDialog("");
					}
				}
			});
		}
	}


	/**
	 * Builds the SDK request from the init reply kept in payInitBean, so it must run only after
	 * initPayOrder's route-5 check. The SDK's outcome is handled by case 6 of payResultHandler.
	 */
	private void startWxPay() {

		WxPayRequest req = new WxPayRequest();
		req.appId = "";
		req.partnerId = payInitBean.getPartnerid();
		req.prepayId = payInitBean.getPrepayid();
		req.nonceStr = payInitBean.getNoncestr();
		req.timeStamp = payInitBean.getTimestamp();

		req.packageValue = payInitBean.getWpackage();
		req.sign = payInitBean.getSign();

		// Set before the request is sent, so it is already in place by the time the SDK returns.
		ApiConfig.payMode = 2;
		payApi.sendPayReq(req);

	}


}
