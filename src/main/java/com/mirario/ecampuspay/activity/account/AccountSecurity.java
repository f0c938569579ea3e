package com.mirario.ecampuspay.activity.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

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
 * Account security. The pay password row first asks whether the security questions are set
 * (SecurityQuestionCallback opens their setup if not); once they are, it asks whether the pay
 * password is set, and SecurityStatusCallback opens its management or its setting.
 */
public class AccountSecurity extends BaseActivity implements View.OnClickListener {
	private View backButton;
	private View payPwdView;
	boolean loadCancelled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		payPwdView = findViewById(R.id.pay_pwd_lay);
		payPwdView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == payPwdView) {
			checkSecurityQuestions();
		}
	}

	private List<NameValuePair> userParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gid", gid));
		params.add(new BasicNameValuePair("userid", keyValueMapDao.getValue(AppKeys.KeyName.userid.toString())));
		return params;
	}

	private void checkSecurityQuestions() {
		if (!StringUtils.isNetworkAvailable(this)) {
			showSimpleMessageDialog("网络无法连接！");
			return;
		}
		loadCancelled = false;
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, "正在加载...", true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					loadCancelled = true;
				}
			});
		}
		progressDialog.show();
		if (networkHandler == null) {
			networkHandler = NetworkClient.getInstance();
		}
		networkHandler.sendRequest(ApiConfig.BASE_URL + "/account/getsecurityquestion", userParams(), 15, new SecurityQuestionCallback(this));
	}

	/** The questions are set: the loading dialog stays up while the pay password is asked about. */
	void onSecurityQuestionsSet() {
		networkHandler.sendRequest(ApiConfig.BASE_URL + "/account/ispaypwdsetted", userParams(), 15, new SecurityStatusCallback(this));
	}
}
