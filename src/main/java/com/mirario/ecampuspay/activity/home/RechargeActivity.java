/*
 * Recharge screen where the user enters an amount, picks a pay route (1 bank card, 2 Alipay, 3
 * Alipay web page) and presses next step. requestInit checks the amount and the network, then
 * posts to /charge/term/init, and ChargeInitCallback receives the reply. submitByRoute sends the
 * flow to the password dialog, the Alipay status query or the wap page, depending on payRoute. The
 * card route continues through requestCharge to /charge/term/qctrans, and showResultAndPoll
 * schedules queryRunnable; queryOrderStatus sends result queries to /charge/term/qcresultquery.
 * Card choice comes back from RechargeTypeActivity through onActivityResult, and state such as
 * amount, refNo, cardNo and payRoute sits in package-private fields reachable by the helper
 * classes handed this activity.
 */
package com.mirario.ecampuspay.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.view.LoadingDialog;
import com.mirario.ecampuspay.view.PayDialog;
import com.mirario.ecampuspay.view.SuccessDialog;
import com.mirario.ecampuspay.view.passwordframe.PasswordFrameView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import dao.AppKeys.PrefKeys;
import network.NetworkClient;
import pay.PayStatusQuery;
import util.ActivityRegistry;
import util.ApiConfig;
import util.StringUtils;

public class RechargeActivity extends BaseActivity implements View.OnClickListener
{
	private static final int TIMEOUT_MS = 5000;
	private View backButton;
	// 没有网络的视图
	private View noNetworkView;
	private View scrollView;
	private View rechargeTypeLayout, zhifubaoLayout, zhifubaoWebLayout;
	private TextView chargeTypeName;
	private View zhifubaoImage, zhifubaoWebImage, cardImage;
	/** 充值金额,用户ID,银行卡名称,银行卡号 */
	EditText amountInput;
	/**
	 * Must be above 0 for validateAmount to pass, the initial 0.0 included; it is sent as
	 * String.valueOf(amount), so 12.5 goes out as "12.5".
	 */
	double amount;
	private String userId, cardName, cardNo;
	private String cardDisplayText;
	/** 底部充值按钮 */
	View nextStepButton;
	/** 加载中对话框 */
	LoadingDialog loadingDialog, orderQueryDialog;
	private DecimalFormat amountFormat = new DecimalFormat("0.00");
	/** 支付方式 */
	int payRoute = 3;
	/**
	 * Never assigned inside RechargeActivity itself; submitPayment needs alipayUrlKey non-empty to
	 * start the status query, and navigateToAlipayWap forwards alipayWapUrl as it stands.
	 */
	String alipayUrlKey, alipayWapUrl;
	/** 流水号 */
	String refNo;
	PayDialog payDialog;
	PasswordFrameView passwordView;
	/** 弹出框中的元素 */
	private EditText payPwdInput = null;
	private TextView payAmountText = null, payTypeText = null;
	View payButton;
	SuccessDialog resultDialog;

	/**
	 * These four drive result polling: showResultAndPoll resets queryCount and queryDone and posts
	 * queryRunnable, and each queryOrderStatus call adds one to queryCount.
	 */
	Handler mainHandler = new Handler();
	int queryCount = 0;
	Runnable queryRunnable = new RechargeCheckRunnable(this);
	boolean queryDone = false;

	/**
	 * Receives PayStatusQuery results for route 2; submitPayment passes it to the query.
	 */
	private Handler handler = new PayResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		ActivityRegistry.add(this);
		// userId is loaded before the views exist; if it comes back empty here, requestInit reads
		// it again before sending.
		loadUserId();
		initViews();
		checkNetwork();
	}

	/**
	 * Reads the user id stored under PrefKeys.gid; an empty result only shows a toast and the
	 * screen stays open.
	 */
	private void loadUserId()
	{
		userId = keyValueMapDao
				.getValue(PrefKeys.gid.toString());
		if (StringUtils.isEmpty(userId))
		{
			Toast.makeText(RechargeActivity.this, "用户信息查询失败!",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void initViews()
	{
		backButton = this.findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		noNetworkView = this.findViewById(R.id.no_network_view);
		scrollView = this.findViewById(R.id.v_recharge_scroll);
		rechargeTypeLayout = this.findViewById(R.id.recharge_type_lay);
		rechargeTypeLayout.setOnClickListener(this);
		this.chargeTypeName = (TextView) this.findViewById(R.id.charge_type_name);
		zhifubaoLayout = this.findViewById(R.id.recharge_zhifubao);
		zhifubaoLayout.setOnClickListener(this);
		zhifubaoImage = this.findViewById(R.id.recharge_zhifubao_img);
		zhifubaoWebLayout = this.findViewById(R.id.recharge_type_zhifubao_web);
		zhifubaoWebLayout.setOnClickListener(this);
		zhifubaoWebImage = this.findViewById(R.id.recharge_zhifubao_web_img);
		cardImage = this.findViewById(R.id.recharge_card_img);
		amountInput = (EditText) this.findViewById(R.id.recharge_txt);
		amountInput.addTextChangedListener(new RechargeAmountWatcher(this));
		nextStepButton = this.findViewById(R.id.recharge_next_step);
		nextStepButton.setOnClickListener(this);
		// 默认禁用充值按钮
		nextStepButton.setSelected(true);
		// Together with the selected state, this keeps next step from reaching requestInit when
		// the screen first opens.
		nextStepButton.setClickable(false);
	}

	private void checkNetwork()
	{
		if (!StringUtils.isNetworkAvailable(RechargeActivity.this))
		{
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == backButton)
		{
			finish();
		}
		else if (v == rechargeTypeLayout) // 选择充值卡
		{
			// Request code 1 is the one onActivityResult matches; the current cardNo goes along as
			// checkedcard, which RechargeTypeActivity keeps as checkedCard.
			Intent intent = new Intent(this, RechargeTypeActivity.class);
			intent.putExtra("", userId);
			intent.putExtra("paytype", "1");
			if (!StringUtils.isEmpty(cardNo))
			{
				intent.putExtra("checkedcard", cardNo);
			}
			startActivityForResult(intent, 1);
		}
		else if (v == zhifubaoLayout) // 选择支付宝支付
		{
			zhifubaoImage.setVisibility(View.VISIBLE);
			zhifubaoWebImage.setVisibility(View.INVISIBLE);
			cardImage.setVisibility(View.INVISIBLE);
			// Route 2 makes submitByRoute call submitPayment; the three images act as a
			// single-choice marker between the routes.
			payRoute = 2;
		}
		else if (v == zhifubaoWebLayout) // 支付宝网页
		{
			zhifubaoImage.setVisibility(View.INVISIBLE);
			zhifubaoWebImage.setVisibility(View.VISIBLE);
			cardImage.setVisibility(View.INVISIBLE);
			payRoute = 3;
		}
		else if (v == nextStepButton) // 充值按钮
		{
			requestInit();
		}
	}

	/**
	 * Fails for zero or negative amounts and flags the input with an error; any positive value
	 * passes, with no upper limit checked here.
	 */
	private boolean validateAmount()
	{
		boolean valid = true;
		if (amount <= 0)
		{
			amountInput.setError("");
			amountInput.setFocusable(true);
			valid = false;
		}
		return valid;
	}

	/**
	 * Alipay route: shows the loading dialog, which is created once and reused, and if
	 * alipayUrlKey is set hands it to PayStatusQuery, whose results arrive on PayResultHandler.
	 */
	private void submitPayment()
	{
		if (loadingDialog == null)
		{
			loadingDialog = LoadingDialog.create(this, "", false);
		}
		if (!loadingDialog.isShowing())
		{
			loadingDialog.setLoadingText("");
			loadingDialog.show();
		}
		if (StringUtils.isEmpty(alipayUrlKey))
			showSimpleMessageDialog("");
		else new PayStatusQuery(this, handler).query(alipayUrlKey);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 1 from the card picker is handled. resultCode 1 means a card came
		// back; any other code (the picker's back button returns 3) keeps the earlier card if one
		// was chosen.
		if (requestCode == 1)
		{
			// 选择的是银行卡
			if (resultCode == 1)
			{
				payRoute = 1;
				zhifubaoImage.setVisibility(View.INVISIBLE);
				zhifubaoWebImage.setVisibility(View.INVISIBLE);
				cardImage.setVisibility(View.VISIBLE);
				cardName = data.getStringExtra("cardName");
				cardNo = data.getStringExtra("cardNo");
				String endCardNo = "";
				// Keeps the last four digits: cardNo "6222021234" gives endCardNo "1234", and a
				// number shorter than four digits leaves it empty.
				if (!StringUtils.isEmpty(cardNo) && cardNo.length() >= 4)
				{
					endCardNo = cardNo.substring(cardNo.length() - 4);
				}
				if (!StringUtils.isEmpty(cardName))
				{
					// cardDisplayText is refreshed only when a card name came back; otherwise the
					// previous text stays, and showPayDialog shows that text.
					cardDisplayText = cardName + "" + endCardNo + ")";
					chargeTypeName.setText(cardDisplayText);
				}
			}
			else
			{
				// Back without choosing: if a card was picked earlier the card route is restored,
				// because tapping the card row does not change payRoute by itself.
				if (!StringUtils.isEmpty(cardNo))
				{
					payRoute = 1;
					zhifubaoImage.setVisibility(View.INVISIBLE);
					zhifubaoWebImage.setVisibility(View.INVISIBLE);
					cardImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ActivityRegistry.remove(this);
	}

	/**
	 * Dispatches by payRoute: 1 opens the password dialog and 2 the Alipay status query; every
	 * other value, the default 3 included, opens the web page.
	 */
	final void submitByRoute()
	{
		if (payRoute == 1) // 银行卡支付
			showPayDialog();
		else if (payRoute == 2) // aliPay支付
			submitPayment();
		else
			navigateToAlipayWap(); // 网络方式支付
	}

	/**
	 * Needs a chosen card. The dialog is built once, and each call refreshes the amount and route
	 * text and clears any typed password, so a reopened dialog starts empty.
	 */
	final void showPayDialog()
	{
		if (StringUtils.isEmpty(cardNo))
		{
			Toast.makeText(RechargeActivity.this, "请选择银行卡!",
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (payDialog == null)
			{
				payDialog = new PayDialog(this);
				payDialog.setCancelable(true);
				// 金额
				payAmountText = (TextView) payDialog
						.findViewById(R.id.pay_amount);
				// 取消按钮
				payDialog.findViewById(R.id.payNegativeButton)
						.setOnClickListener(new PayCancelClickListener(this));
				// 确定按钮
				payButton = payDialog.findViewById(R.id.payPositiveButton);
				payPwdInput = (EditText) payDialog.findViewById(R.id.pay_pwd_txt);
				// The confirm button starts unclickable at half opacity, and nothing in this
				// method enables it.
				payButton.setClickable(false);
				payButton.setAlpha(0.5f);
				payPwdInput.setHint("");
				payPwdInput.setText(null);
				passwordView = (PasswordFrameView) payDialog
						.findViewById(R.id.pay_pwd_view);
				passwordView.clearPassword();
				passwordView
						.setOnPasswordChangedListener(new PayPasswordChangedListener(this));
				payButton.setOnClickListener(new RechargePayConfirmListener(this));
				payDialog.setOnShowListener(new PayDialogShowListener(this));
				// 支付方式
				payTypeText = (TextView) payDialog
						.findViewById(R.id.pay_type_txt);
				payDialog.findViewById(R.id.pay_dialog_change_img).setVisibility(
						View.GONE);
				payDialog.findViewById(R.id.pay_hint).setVisibility(View.GONE);
			}
			if (payAmountText != null)
			{
				// With amountFormat, amount 12.5 shows as 12.50 and 3 as 3.00.
				payAmountText.setText(amountFormat.format(amount) + "");
			}
			if (payTypeText != null) // 支付方式
			{
				payTypeText.setText(cardDisplayText);
			}
			if (payPwdInput != null) // 支付密码
			{
				payPwdInput.setText(null);
			}
			// Dismisses the loading dialog left open by requestInit so it does not stay over the
			// password dialog.
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
			if (passwordView != null)
			{
				passwordView.clearPassword();
			}
			payDialog.show();
		}
	}

	/** 隐藏键盘 */
	void hideKeyboard(View v)
	{
		if (v == null)
			return;
		// getCurrentFocus can return null, which the check above covers.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Bank card charge: posts user id, route, amount, refNo, the entered pay password and cardNo
	 * to /charge/term/qctrans, and ChargeTransCallback gets the reply. refNo must already hold the
	 * serial number, since this method only reads it.
	 */
	void requestCharge(String pwd)
	{
		hideKeyboard(getCurrentFocus());
		if (!StringUtils.isNetworkAvailable(RechargeActivity.this))
		{
			showSimpleMessageDialog("网络不给力，请稍后再试！");
		}
		else
		{
			if (loadingDialog == null)
			{
				loadingDialog = LoadingDialog.create(this, "",
						false);
			}
			loadingDialog.setLoadingText("");
			loadingDialog.show();
			if (networkHandler == null)
			{
				networkHandler = NetworkClient.getInstance();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 用户ID
			params.add(new BasicNameValuePair("",
					userId));
			// 支付方式：1-银行卡支付 2-支付宝 3-支付宝(网页)
			params.add(new BasicNameValuePair("payroute", payRoute + ""));
			// 充值金额
			params.add(new BasicNameValuePair("amount", String.valueOf(amount)));
			// 流水号
			params.add(new BasicNameValuePair("refno", refNo));
			// 支付密码
			params.add(new BasicNameValuePair("paypwd", pwd));
			// 银行卡号
			params.add(new BasicNameValuePair("cardno", cardNo));
			networkHandler.sendRequest(
							ApiConfig.BASE_URL + "/charge/term/qctrans", params, 30,
							new ChargeTransCallback(this));
		}
	}

	/**
	 * Shown when no pay password is set; it is not cancelable, so the user must press one of its
	 * buttons.
	 */
	final void showSetPasswordDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				RechargeActivity.this)
				.setTitle(null)
				.setNegativeButton("", new RechargeDismissListener(this))
				.setPositiveButton("", new SetPasswordPositiveListener(this))
				.setCancelable(false);
		builder.setMessage("支付密码没有设置，无法支付，是否现在设置？");
		builder.show();
	}

	/**
	 * message is put in front of a fixed question about recovering the pay password.
	 */
	final void showForgotPasswordDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				RechargeActivity.this)
				.setTitle(null)
				.setNegativeButton("", new RechargeDismissListener(this))
				.setPositiveButton("", new RechargeForgetPwdListener(this))
				.setCancelable(false);
		builder.setMessage(message + "，是否前去找回支付密码？");
		builder.show();
	}

	/**
	 * Restarts polling from a clean state: queryCount goes to 0, queryDone to false, and
	 * queryRunnable first runs 500 ms later through mainHandler.
	 */
	final void showResultAndPoll()
	{
		resultDialog = new SuccessDialog(RechargeActivity.this);
		resultDialog.setIcon(R.drawable.iconfont_ok);
		resultDialog.setMessage("");
		resultDialog.show();
		queryCount = 0;
		queryDone = false;
		mainHandler.postDelayed(queryRunnable, 500);
	}

	/**
	 * Sends one status query for refNo and counts it, so after three calls queryCount is 3. It
	 * uses networkHandler without creating it, so requestInit or requestCharge must have run
	 * first.
	 */
	final void queryOrderStatus()
	{
		if (!StringUtils.isNetworkAvailable(RechargeActivity.this))
		{
			showSimpleMessageDialog("");
		}
		else
		{
			// Created once and cancelable; a cancel goes to RechargeCancelListener.
			if (orderQueryDialog == null)
			{
				orderQueryDialog = new LoadingDialog(RechargeActivity.this,
						"正在查询订单状态...", true);
				orderQueryDialog.setOnCancelListener(new RechargeCancelListener(this));
			}
			orderQueryDialog.show();
			// 构造查询参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("",
					userId));
			// 支付方式：1-银行卡支付 2-支付宝 3-支付宝(网页)
			params.add(new BasicNameValuePair("payroute", payRoute + ""));
			// 充值金额
			params.add(new BasicNameValuePair("amount", String.valueOf(amount)));
			params.add(new BasicNameValuePair("refno", refNo));
			queryCount++;
			networkHandler
					.sendRequest(ApiConfig.BASE_URL + "/charge/term/qcresultquery",
							params, 30, new ResultQueryCallback(this));
		}
	}

	/**
	 * Unlike the password dialogs, cancelable is left at its default here, and the positive button
	 * goes to RetryPositiveListener.
	 */
	final void showRetryDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				RechargeActivity.this).setTitle(null)
				.setNegativeButton("", new RechargeDismissListener(this))
				.setPositiveButton("", new RetryPositiveListener(this));
		builder.setMessage(message);
		builder.show();
	}

	final void showMessageDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				RechargeActivity.this).setTitle(null)
				.setNegativeButton("", new RechargeDismissListener(this))
				.setPositiveButton("", new RetryPositiveListener(this));
		builder.setMessage(message);
		builder.show();
	}

	/**
	 * Opens PayRetActivity with user id and refNo and finishes this screen; the amount input is
	 * cleared as well.
	 */
	final void navigateToPayResult(String retDes)
	{
		Intent intent = new Intent(RechargeActivity.this,
				PayRetActivity.class);
		intent.putExtra("", userId);
		intent.putExtra("refno", refNo);
		startActivity(intent);
		finish();
		amountInput.setText(null);
	}

	/**
	 * Web route: dismisses a visible loading dialog, then opens AliPayWapActivity with refNo and
	 * the wap URL. This screen stays open, with its amount cleared for when the user returns.
	 */
	private void navigateToAlipayWap()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
		Intent intent = new Intent(RechargeActivity.this,
				AliPayWapActivity.class);
		intent.putExtra("refno", refNo);
		intent.putExtra("alipaywapurl", alipayWapUrl);
		startActivity(intent);
		amountInput.setText(null);

	}

	/**
	 * Start of every payment. It needs a positive amount and network, reloads userId if it was
	 * missing, then posts user id, route, amount and cardNo to /charge/term/init for
	 * ChargeInitCallback. cardNo may still be null on the Alipay routes.
	 */
	private void requestInit()
	{
		if (validateAmount())
		{
			if (!StringUtils.isNetworkAvailable(RechargeActivity.this))
			{
				showSimpleMessageDialog("网络不给力，请稍后再试！");
			}
			else
			{
				if (loadingDialog == null)
				{
					loadingDialog = LoadingDialog.create(this, "",
							false);
				}
				loadingDialog.setLoadingText("");
				loadingDialog.show();
				// Second chance for a user id that was empty in onCreate; if it is still empty,
				// the loading dialog is dismissed and nothing is sent.
				if (StringUtils.isEmpty(userId))
				{
					userId = keyValueMapDao
							.getValue(PrefKeys.gid.toString());
					if (StringUtils.isEmpty(userId))
					{
						loadingDialog.dismiss();
						Toast.makeText(RechargeActivity.this, "用户信息查询失败!",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (networkHandler == null)
				{
					networkHandler = NetworkClient.getInstance();
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// 用户ID
				params.add(new BasicNameValuePair("",
						userId));
				// 支付方式：1-银行卡支付 2-支付宝 3-支付宝(网页)
				params.add(new BasicNameValuePair("payroute", payRoute + ""));
				// 充值金额
				params.add(new BasicNameValuePair("amount", String
						.valueOf(amount)));
				// 充值银行卡号
				params.add(new BasicNameValuePair("bankcardno", cardNo));
				networkHandler.sendRequest(ApiConfig.BASE_URL + "/charge/term/init",
								params, 30, new ChargeInitCallback(this));
			}
		}
	}
}
