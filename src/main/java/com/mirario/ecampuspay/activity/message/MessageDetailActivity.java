/*
 * Sets up a message-detail screen whose onCreate only inflates its layout. No view is bound, no
 * listener is registered and no data is loaded.
 */
package com.mirario.ecampuspay.activity.message;

import android.os.Bundle;
import android.view.View;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
	private View backButton;
	private String gid;
	private String msgId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
	}
	@Override
	public void onClick(View v) {
		
	}

}
