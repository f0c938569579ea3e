/*
 * Displays the attendance layout; its back button is the only control wired up, and tapping it
 * just finishes the activity without setting a result.
 */
package com.mirario.ecampuspay.activity.home;

import android.os.Bundle;
import android.view.View;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;

public class AttendanceActivity extends BaseActivity implements View.OnClickListener {

	private View backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		
		initViews();
	}

	private void initViews() {
		backBtn = findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		}
	}

}
