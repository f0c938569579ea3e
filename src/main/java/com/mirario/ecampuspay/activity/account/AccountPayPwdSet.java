/*
 * Checks the pay password entry on the device, then posts it with the user's gid and userid to the
 * set endpoint. The success dialog's ok closes the screen.
 */
package com.mirario.ecampuspay.activity.account;

import android.content.DialogInterface;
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
 * Sets the pay password: six digits entered twice, sent to the server, PayPwdSetCallback shows
 * the reply. Opened without the "settedque" extra (security questions set), it first sends the
 * user to check the security questions (QuestionCheckClickListener).
 */
public class AccountPayPwdSet extends BaseActivity implements View.OnClickListener {
	private View backButton;
	private View submitButton;
	private EditText pwdInput;
	private EditText pwdAgainInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_pwd_set);
		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		pwdInput = (EditText) findViewById(R.id.pay_pwd_txt);
		pwdAgainInput = (EditText) findViewById(R.id.pay_pwd_again_txt);
		submitButton = findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);
		// Shown on each create that lacks a true settedque extra. The dialog cannot be cancelled,
		// so only its ok button leaves it.
		if (!getIntent().getBooleanExtra("settedque", false)) {
			showOKMessageDialogWithCallBack("请先验证密保问题", new QuestionCheckClickListener(this));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == submitButton) {
			String pwd = pwdInput.getText().toString();
			// matches requires the whole string to be six digits: "123456" passes, while "12345",
			// "1234567" and "12a456" fail.
			if (!pwd.matches("\\d{6}")) {
				showSimpleMessageDialog("请输入6位数字支付密码");
			} else if (!pwd.equals(pwdAgainInput.getText().toString())) {
				showSimpleMessageDialog("两次输入的密码不一致");
			} else {
				setPayPwd(pwd);
			}
		}
	}

	private void setPayPwd(String pwd) {
		if (!StringUtils.isNetworkAvailable(this)) {
			showSimpleMessageDialog("网络无法连接！");
			return;
		}
		// Created on the first submit and reused on later ones.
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
		// The userid is read from the store on each submit, while gid is the value read in
		// onCreate.
		params.add(new BasicNameValuePair("userid", keyValueMapDao.getValue(AppKeys.KeyName.userid.toString())));
		params.add(new BasicNameValuePair("paypwd", pwd));
		networkHandler.sendRequest(ApiConfig.BASE_URL + "/account/setpaypwd", params, 15, new PayPwdSetCallback(this));
	}

	/**
	 * Package-private so callbacks in this package can reach it. Its ok button dismisses the
	 * dialog and then closes the screen.
	 */
	void showSuccessDialog(String message) {
		showOKMessageDialogWithCallBack(message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
	}
}
