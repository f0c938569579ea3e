/*
 * Picker screen for the recharge card, opened by RechargeActivity with a user id, paytype and,
 * optionally, the checked card number. Each onResume calls checkCardFlag, which posts the user id
 * to /account/checkbankcardflag for CardFlagCallback. loadBankCards posts user id and pay route to
 * /charge/bankcard/list for BankCardListCallback; rechargeTypes is the list that
 * RechargeTypeAdapter displays. Both requests share one cancelable loading dialog, and each sets
 * its own cancel flag and listener before showing it, while the back button returns result code 3.
 */
package com.mirario.ecampuspay.activity.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.adapter.RechargeTypeAdapter;
import com.mirario.ecampuspay.domain.RechargeType;
import com.mirario.ecampuspay.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import network.NetworkClient;
import util.ActivityRegistry;
import util.ApiConfig;
import util.StringUtils;

public class RechargeTypeActivity extends BaseActivity implements
		View.OnClickListener
{
	/** 返回Button */
	private View backButton;

	/** 添加按钮 */
	private View addItemButton;
	/** 银行卡的列表 */
	private ListView listView;

	/** 标题 */
	private TextView appNameText;

	// 是否不需要返回
	private boolean noNeedBack;
	/** 用户id,支付类型 */
	private String userId, payType;

	// 选中卡号
	String checkedCard;

	// 银行卡bean类
	List<RechargeType> rechargeTypes;
	// 列表的Adapter
	RechargeTypeAdapter adapter;
	/**
	 * Shared by checkCardFlag and loadBankCards and created once; its cancel listener is replaced
	 * before each request, so a cancel reaches the listener of the request in flight.
	 */
	LoadingDialog loadingDialog;

	public static Handler handler;

	/**
	 * cardListCancelled belongs to loadBankCards and flagCheckCancelled to checkCardFlag; each is
	 * reset to false right before its request is sent.
	 */
	boolean cardListCancelled, flagCheckCancelled;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_type);
		ActivityRegistry.add(this);
		readIntent();
		initViews();
	}

	/**
	 * checkedcard and noneedback are optional, and noneedback defaults to false; only the user id
	 * and paytype end the screen when missing.
	 */
	private void readIntent()
	{
		Intent intent = getIntent();
		userId = intent.getStringExtra("");
		payType = intent.getStringExtra("paytype");
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(payType))
		{
			finish();
			return;
		}
		checkedCard = intent.getStringExtra("checkedcard");
		noNeedBack = intent.getBooleanExtra("noneedback", false);
		// 准备借助adapter显示的数据
		rechargeTypes = new ArrayList<RechargeType>();
	}

	private void initViews()
	{
		backButton = this.findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		appNameText = (TextView) this.findViewById(R.id.main_app_name);

		adapter = new RechargeTypeAdapter(this, rechargeTypes, noNeedBack);
		listView = (ListView) findViewById(R.id.listview);
		addItemButton = View.inflate(this, R.layout.add_recharge_type, null)
				.findViewById(R.id.item_add);
		addItemButton.setOnClickListener(this);
		listView.setAdapter(adapter);
		// When noNeedBack is set, the title text is replaced, and the adapter above was built with
		// the same flag.
		if (noNeedBack)
		{
			appNameText.setText("");
		}
	}

	@Override
	public void onClick(View v)
	{
		// Result 3 is not 1, so RechargeActivity keeps the previously chosen card route if there
		// is one.
		Intent backIntent = new Intent(this, RechargeActivity.class);
		if (v == backButton)
		{
			setResult(3, backIntent);
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ActivityRegistry.remove(this);
	}

	/**
	 * Without network the screen shows a toast and finishes; otherwise the request is sent with 15
	 * as its timeout argument, half the value the recharge calls use.
	 */
	final void loadBankCards()
	{
		if (!StringUtils.isNetworkAvailable(RechargeTypeActivity.this))
		{
			Toast.makeText(RechargeTypeActivity.this, "网络无法连接",
					Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			cardListCancelled = false;
			if (loadingDialog == null)
			{
				loadingDialog = LoadingDialog.create(this, "",
						true);
			}
			loadingDialog.setOnCancelListener(new BankCardListCancelListener(this));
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
			// 支付方式
			params.add(new BasicNameValuePair("payroute", "" + payType));
			networkHandler.sendRequest(
							ApiConfig.BASE_URL + "/charge/bankcard/list", params, 15,
							new BankCardListCallback(this));
		}
	}

	private void checkCardFlag()
	{
		if (!StringUtils.isNetworkAvailable(RechargeTypeActivity.this))
		{
			Toast.makeText(RechargeTypeActivity.this, "网络无法连接",
					Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			flagCheckCancelled = false;
			if (loadingDialog == null)
			{
				loadingDialog = LoadingDialog.create(this, "",
						true);
			}
			loadingDialog.setOnCancelListener(new CardFlagCancelListener(this));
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
			networkHandler.sendRequest(
							ApiConfig.BASE_URL + "/account/checkbankcardflag", params, 15,
							new CardFlagCallback(this));
		}
	}

	/**
	 * Not cancelable, so only its two buttons close it, each going to its own activate-card
	 * listener.
	 */
	final void showInactiveCardDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				RechargeTypeActivity.this)
				.setTitle(null)
				.setNegativeButton("", new ActivateCardNegativeListener(this))
				.setPositiveButton("", new ActivateCardPositiveListener(this))
				.setCancelable(false);
		builder.setMessage("银行卡没有激活，无法选择银行卡，是否现在前去激活？");
		builder.show();
	}
	
	/**
	 * Runs on every return to the screen, including right after onCreate, so the card flag is
	 * checked again each time.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		checkCardFlag();
	}
}
