/*
 * Shows the amount passed in the launching intent as a payment-success screen, vibrates once when
 * it opens, and closes when the right-hand button is tapped.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;

public class CodePaySuccessActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_codepay_success);

		Intent intent = getIntent();
		// The "amount" extra is shown exactly as received, with no parsing or formatting.
		String amount = intent.getStringExtra("amount");
		TextView payAmt = (TextView) findViewById(R.id.pay_amt_txt);
		payAmt.setText(amount);

		findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The argument is in milliseconds, so each opening gives one 200 ms buzz.
		vibrator.vibrate(200);
	}
}
