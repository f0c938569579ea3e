/*
 * Requests the balance with the user's gid and userid as soon as the screen is created. Without a
 * network it shows a message and sends no request.
 */
package com.mirario.ecampuspay.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.view.LoadingDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import dao.AppKeys;
import network.NetworkClient;
import util.ApiConfig;
import util.StringUtils;

/**
 * The account balance, asked of the server each time the screen opens. AccountBalanceCallback
 * shows it; cancelling the loading dialog (AmountCancelListener) makes the callback drop the reply.
 */
public class AmountActivity extends BaseActivity implements View.OnClickListener {
	private View backButton;
	/**
	 * Package-private so the package's callbacks can write to these fields.
	 */
	TextView balanceText;
	boolean loadCancelled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amount);
		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		balanceText = (TextView) findViewById(R.id.balance_txt);
		loadBalance();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	private void loadBalance() {
		if (!StringUtils.isNetworkAvailable(this)) {
			showSimpleMessageDialog("网络无法连接！");
			return;
		}
		// Reset before each request, so an earlier cancel does not cause this reply to be dropped.
		loadCancelled = false;
		// The cancelable dialog and its cancel listener are made once and kept for later loads.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, "正在加载...", true);
			progressDialog.setOnCancelListener(new AmountCancelListener(this));
		}
		progressDialog.show();
		if (networkHandler == null) {
			networkHandler = NetworkClient.getInstance();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gid", gid));
		// gid comes from onCreate in the base class, while userid is read from the store now.
		params.add(new BasicNameValuePair("userid", keyValueMapDao.getValue(AppKeys.KeyName.userid.toString())));
		networkHandler.sendRequest(ApiConfig.BASE_URL + "/account/getaccountinfo", params, 15, new AccountBalanceCallback(this));
	}
}
