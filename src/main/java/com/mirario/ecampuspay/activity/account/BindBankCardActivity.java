/*
 * Checks that a card number was entered and posts it with the user's gid and userid to the bind
 * endpoint. It also keeps a result string that onBindFinished returns to the caller under the
 * "bindresult" extra.
 */
package com.mirario.ecampuspay.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
 * Binds a bank card to the account: the card number is sent to the server and
 * BindBankCardCallback shows the reply. On the success dialog's ok (BindBankCardClickListener) the
 * screen hands the bind result back to its caller and closes.
 */
public class BindBankCardActivity extends BaseActivity implements View.OnClickListener {
	private View backButton;
	private View bindButton;
	private EditText cardNoInput;
	/**
	 * Stays null until setBindResult is called, so the returned extra can be null.
	 */
	private String bindResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bankcard);
		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		cardNoInput = (EditText) findViewById(R.id.bank_card_no);
		bindButton = findViewById(R.id.bind_btn);
		bindButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == bindButton) {
			// The input is trimmed, so input made only of spaces counts as empty.
			String cardNo = cardNoInput.getText().toString().trim();
			if (StringUtils.isEmpty(cardNo)) {
				showSimpleMessageDialog("请输入银行卡号");
			} else {
				bindBankCard(cardNo);
			}
		}
	}

	private void bindBankCard(String cardNo) {
		if (!StringUtils.isNetworkAvailable(this)) {
			showSimpleMessageDialog("网络无法连接！");
			return;
		}
		// Made on the first bind attempt and reused after that.
		if (progressDialog == null) {
			progressDialog = LoadingDialog.create(this, "正在提交...", false);
		}
		progressDialog.show();
		// Fallback for when the client from onCreate is absent.
		if (networkHandler == null) {
			networkHandler = NetworkClient.getInstance();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gid", gid));
		params.add(new BasicNameValuePair("userid", keyValueMapDao.getValue(AppKeys.KeyName.userid.toString())));
		params.add(new BasicNameValuePair("bankcardno", cardNo));
		networkHandler.sendRequest(ApiConfig.BASE_URL + "/account/bindbankcard", params, 15, new BindBankCardCallback(this));
	}

	/**
	 * Package-private for the package's callbacks. The ok button goes to
	 * BindBankCardClickListener.
	 */
	void showSuccessDialog(String message) {
		showOKMessageDialogWithCallBack(message, new BindBankCardClickListener(this));
	}

	/**
	 * Must be called before onBindFinished for the caller to receive a value.
	 */
	void setBindResult(String result) {
		bindResult = result;
	}

	/** Hands the bind result to the screen that opened this one. */
	void onBindFinished() {
		// Only sets RESULT_OK and the extra and does not finish the screen, so the caller sees
		// them once the screen closes.
		setResult(RESULT_OK, new Intent().putExtra("bindresult", bindResult));
	}
}
