/*
 * Loads the bound email on create and lets the user unbind it. Both requests share startRequest
 * and userParams, and the fields below are package-private so the callbacks can update them.
 */
package com.mirario.ecampuspay.activity.account;

import android.content.DialogInterface;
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
 * The email bound to the account. The load goes to EmailLoadCallback, which shows the address and
 * the unbind button; the unbind goes to EmailUnbindCallback, and its success dialog's ok loads the
 * email again.
 */
public class EmailMngActivity extends BaseActivity implements View.OnClickListener {
	private View backButton;
	String email;
	TextView emailText;
	View bindView;
	TextView bindText;
	View emailLayout;
	View unbindButton;
	/**
	 * Set by the load callback when an address is found. Until then, unbind clicks do nothing.
	 */
	boolean emailBound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_mng);
		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		emailLayout = findViewById(R.id.email_lay);
		emailText = (TextView) findViewById(R.id.email_txt);
		bindView = findViewById(R.id.bind_lay);
		bindText = (TextView) findViewById(R.id.bind_txt);
		unbindButton = findViewById(R.id.unbind_btn);
		unbindButton.setOnClickListener(this);
		loadEmail();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == unbindButton && emailBound) {
			unbindEmail();
		}
	}

	/**
	 * Shared first step for both requests. When the network is down it shows a message, shows no
	 * dialog and returns false, so callers send nothing. Otherwise the loading dialog is up when
	 * the request starts.
	 */
	private boolean startRequest() {
		if (!StringUtils.isNetworkAvailable(this)) {
			showSimpleMessageDialog("网络无法连接！");
			return false;
		}
		if (progressDialog == null) {
			progressDialog = LoadingDialog.create(this, "正在加载...", false);
		}
		progressDialog.show();
		if (networkHandler == null) {
			networkHandler = NetworkClient.getInstance();
		}
		return true;
	}

	/**
	 * Builds a fresh list on each call, so unbindEmail can add the email without touching other
	 * requests.
	 */
	private List<NameValuePair> userParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gid", gid));
		params.add(new BasicNameValuePair("userid", keyValueMapDao.getValue(AppKeys.KeyName.userid.toString())));
		return params;
	}

	private void loadEmail() {
		if (startRequest()) {
			networkHandler.sendRequest(ApiConfig.BASE_URL + "/account/getemail", userParams(), 15, new EmailLoadCallback(this));
		}
	}

	private void unbindEmail() {
		if (startRequest()) {
			List<NameValuePair> params = userParams();
			// email holds the address from the last load.
			params.add(new BasicNameValuePair("email", email));
			networkHandler.sendRequest(ApiConfig.BASE_URL + "/account/unbindemail", params, 15, new EmailUnbindCallback(this));
		}
	}

	/**
	 * Package-private for the callbacks. Its ok button dismisses the dialog and reloads, which
	 * refreshes the address, the bind text and the unbind button.
	 */
	void showSuccessDialog(String message) {
		showOKMessageDialogWithCallBack(message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				loadEmail();
			}
		});
	}
}
