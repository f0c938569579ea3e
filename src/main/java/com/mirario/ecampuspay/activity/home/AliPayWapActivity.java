/*
 * Shows a payment page in a WebView for one order. The order reference and page address arrive as
 * intent extras, and the screen closes at once with a toast if either is empty. onCreate runs
 * initData before initView and stops when initData has already called finish, so the WebView is
 * only set up with a usable address. Leaving through the on-screen back button or the back key
 * reports result code 2 to the caller before finishing.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.view.LoadingDialog;

import dao.DaoManager;
import util.StringUtils;

/**
 * 调用 alipay wap 接口
 */
public class AliPayWapActivity extends BaseActivity implements View.OnClickListener {

	// 返回 PayTheBillActivity 的结果码
	int okFlag = 2;

	// 支付宝页面
	private WebView webView;

	private View vBack;
	TextView vTitleTxt;

	private String webUrl;
	private String refno;

	LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment_detail);

		initData();
		// initData calls finish() when an extra is missing; without this return, initView would
		// still run and load an empty or null address.
		if (isFinishing()) {
			return;
		}
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		refno = intent.getStringExtra("refno");
		webUrl = intent.getStringExtra("alipaywapurl");

		if (StringUtils.isEmpty(refno) || StringUtils.isEmpty(webUrl)) {
			Toast.makeText(this, "没有查询到订单号，请稍后重试！", Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}

		// keyValueMapDao is inherited and only fetched here if it has not already been set.
		if (keyValueMapDao == null) {
			keyValueMapDao = DaoManager.getInstance(this);
		}
	}

	private void initView() {
		vBack = findViewById(R.id.back_btn);

		vTitleTxt = (TextView) findViewById(R.id.main_app_name);
		vTitleTxt.setText("");

		vBack.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.setWebChromeClient(new TitleChromeClient(this));
		webView.setWebViewClient(new PageWebViewClient(this));
		progressDialog = LoadingDialog.create(this, "", false);
		Log.d("url", webUrl);
		webView.loadUrl(webUrl);
	}

	@Override
	public void onClick(View v) {
		if (v == vBack) {
			Intent intent = new Intent(this, PayTheBillActivity.class);
			setResult(okFlag, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Same result code and intent as the on-screen back button, so both ways out report
			// the same thing to the caller.
			Intent intent = new Intent(this, PayTheBillActivity.class);
			setResult(okFlag, intent);
			finish();
			return true;
		} else {
			// The menu key is consumed and does nothing; other keys fall through to the default
			// handling.
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
	}
}
