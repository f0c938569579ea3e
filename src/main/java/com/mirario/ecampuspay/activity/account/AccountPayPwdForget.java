package com.mirario.ecampuspay.activity.account;

import android.os.Bundle;
import android.view.View;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;

/**
 * The screen to recover a forgotten pay password. Other screens open it by class alone.
 */
public class AccountPayPwdForget extends BaseActivity implements View.OnClickListener {

	private View backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_pwd_forget);
		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}
}
