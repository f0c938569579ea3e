/*
 * Shows the detail of one payment bill as a page rendered in a WebView. readIntentExtras loads gid
 * from storage and refno and billtype from the intent. initViews shows a progress view, hides the
 * WebView and calls loadBillDetail, which posts all three values to the bill-detail endpoint with
 * PayMentDetailCallback. That callback adds a PayDetailJsBridge and loads the local page. When the
 * page calls jsonData, the bridge posts a JsDataPoster that hands the bill JSON to the page's
 * showData function.
 */
package com.mirario.ecampuspay.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.PayMentBean;

import dao.AppKeys;
import dao.DaoManager;
import network.NetworkClient;
import util.ApiConfig;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayMentDetailActivity extends BaseActivity implements View.OnClickListener {
	private View backButton;
	WebView webView;
	View loadingProgress;
	TextView reloadText,statusText;
	ImageView statusImage;
	View statusLayout;
	
	
	private Intent intent;
	private String gid;
	private String refNo;
	String billType;
	private DaoManager keyValueStore;
	
	/**
	 * Created when the activity is constructed, so it is bound to the main thread's looper and
	 * runs posted work on that thread.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_detail);
		readIntentExtras();
		// readIntentExtras calls finish() when the intent or any value is missing. Returning here
		// stops initViews from binding views and starting a request for a screen that is already
		// closing.
		if (isFinishing()) {
			return;
		}
		initViews();
	}
	/**
	 * 读取gid以及上一个页面传入的refno和billtype
	 */
	private void readIntentExtras(){
		intent=getIntent();
		if(intent==null){
			finish();
		}else{
			keyValueStore=DaoManager.getInstance(PayMentDetailActivity.this);
			
			keyValueStore.getValue(AppKeys.SavedKeys.payMentType.toString());
			gid=keyValueStore.getValue(AppKeys.PrefKeys.gid.toString());
			
			refNo=intent.getStringExtra("refno");
			billType=intent.getStringExtra("billtype");
			// All three values are sent as request parameters, so any empty one closes the screen
			// with a toast.
			if(StringUtils.isEmpty(gid)||StringUtils.isEmpty(refNo)
					|| StringUtils.isEmpty(billType)){
				Toast.makeText(this, "无法查询数据，请刷新重试", Toast.LENGTH_SHORT).show();
				finish();
			}
			
		}
	}
	private void initViews(){
		this.backButton =findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		webView=(WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		
		loadingProgress=findViewById(R.id.loading_progress);
		reloadText=(TextView) findViewById(R.id.reload_txt);
		
		// The WebView stays hidden behind the progress view until PayMentDetailCallback makes it
		// visible after loading the page.
		loadingProgress.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		
		webView.setWebViewClient(new DetailWebViewClient(this));
		
		reloadText.setVisibility(View.GONE);
		
		statusText=(TextView) findViewById(R.id.status_txt);
		statusImage=(ImageView) findViewById(R.id.status_img);
		statusLayout= findViewById(R.id.status_lay);
		
		
		loadBillDetail();
	}

	@Override
	public void onClick(View v) {
		if(v==backButton){
			finish();
		}
	}
	
	

	private void loadBillDetail(){
		// With no network the screen closes instead of showing a retry state.
		if(!StringUtils.isNetworkAvailable(this)){// 网络不可用
			Toast.makeText(this, "网络无法连接", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gid",gid));
			params.add(new BasicNameValuePair("refno",refNo));
			params.add(new BasicNameValuePair("billtype",billType));
			NetworkClient.getInstance().sendRequest(ApiConfig.BASE_URL+"/billservice/getbilldetail", params,
					20, new PayMentDetailCallback(this));
		}
	}
	
	/**
	 * JsBridge 提供网页调用的接口
	 * 
	 *
	 */
	final class PayDetailJsBridge {
		String json;
		private PayMentBean bean;
		
		
		/**
		 * @param json 订单详情数据
		 * @param bean 订单详情的bean
		 */
		public PayDetailJsBridge(String json, PayMentBean bean) {
			this.json = json;
			this.bean = bean;
		}
		
		/**
		 * 在网页中执行这个接口以刷新要显示的数据
		 */
		@JavascriptInterface
		public void jsonData() {
			// JavascriptInterface methods run on a WebView background thread, but
			// evaluateJavascript must be called on the UI thread, so the work is posted to the
			// main-thread handler.
			handler.post(new JsDataPoster(this));
		}
		
		@JavascriptInterface
		public void showMsg(String msg) {
		}
	}

	/**
	 * Hands the bridge's json to the page's showData.
	 */
	final class JsDataPoster implements Runnable {
		private final PayDetailJsBridge bridge;

		JsDataPoster(PayDetailJsBridge bridge) {
			this.bridge = bridge;
		}

		@Override
		public void run() {
			// The json string is spliced in unquoted, so the page receives it as a JavaScript
			// object literal rather than a string.
			webView.evaluateJavascript("showData(" + bridge.json + ")", null);
		}
	}
	
}
