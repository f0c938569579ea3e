/*
 * Shows who picked up a lost card and offers to call them. checkExtras requires the stored gid and
 * the "msgid" extra, then binds the views and calls loadPickupInfo. That method posts both values
 * to the pickup-info endpoint and lets CardPickupCallback fill phoneView and wordsView. Pressing
 * the call button reads the number back from phoneView and asks for confirmation before starting
 * the call intent.
 */
package com.mirario.ecampuspay.activity.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.view.LoadingDialog;

import dao.AppKeys;
import dao.DaoManager;
import network.NetworkClient;
import util.ApiConfig;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CardPickupMsgAcitivity extends BaseActivity implements View.OnClickListener{
	private View backButton,callButton;
	private String gid;
	private String msgId;
	/**
	 * Kept as a field so that the confirm dialog's listener, created in onClick, dials the number
	 * read at click time.
	 */
	String phone;

	TextView phoneView,wordsView;

	
	LoadingDialog loadingDialog;
	/**
	 * Set by the loading dialog's cancel listener. CardPickupCallback drops the reply while it is
	 * true.
	 */
	boolean loadCancelled=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardpick);
		checkExtras();
	}
	private void checkExtras() {
		// 初始化数据
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			if (keyValueMapDao == null) {
				keyValueMapDao = DaoManager.getInstance(this);
			}
			
			gid=keyValueMapDao.getValue(AppKeys.PrefKeys.gid.toString());
			
			
			msgId = intent.getStringExtra("msgid");
			if(StringUtils.isEmpty(gid)|| StringUtils.isEmpty(msgId)){
				finish();
			}else{
				initViews();
				loadPickupInfo();
			}
		}
	}
	
	private void initViews(){
		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		phoneView= (TextView) findViewById(R.id.picker_phone);

		wordsView= (TextView) findViewById(R.id.picker_words);
		callButton= findViewById(R.id.call_picker);
		callButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v==backButton){
			finish();
		}else if(v==callButton){
			// The number comes from the view, so it stays empty until CardPickupCallback has
			// filled it. An empty value shows an alert instead of dialing.
			phone=phoneView.getText().toString();
			if(StringUtils.isEmpty(phone)){
				showAlertDialog("联系电话为空！");
			}else{
				new AlertDialog.Builder(this).setTitle(
						null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent callUp=new Intent();
						// CUPCAKE is API level 3, so every later device uses ACTION_CALL, which
						// places the call at once rather than opening the dialer with the number.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE) {
							callUp.setAction(Intent.ACTION_CALL);
						} else {
							callUp.setAction(Intent.ACTION_DIAL);
						}
						callUp.setData(Uri.parse("tel:" +phone));
						startActivity(callUp);
						dialog.cancel();
					}
				}).setNegativeButton("取消", new CallCancelListener(this)).setMessage("是否要拨打"+phone).show();
				
			}
			
		}
	}
	/**
	 * Shows a modal alert that closes only through its confirm button, since setCancelable(false)
	 * makes the back key ignore it.
	 */
	private void showAlertDialog(String msg){
		new AlertDialog.Builder(this).setTitle(
				null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.cancel();
			}
		}).setCancelable(false).setMessage(msg).show();
	}
	
	private void loadPickupInfo(){
		if(!StringUtils.isNetworkAvailable(this)){
			showSimpleMessageDialog("网络无法连接");
		}else{
			// Cleared before each request so that an earlier cancel cannot hide this reply.
			loadCancelled=false;
			if(loadingDialog==null){
				loadingDialog=new LoadingDialog(this, "正在加载...", true);
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						loadCancelled=true;
					}
				});
			}
			loadingDialog.show();
			
			if(networkHandler==null){
				networkHandler=NetworkClient.getInstance();
			}
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gid",gid));
			params.add(new BasicNameValuePair("msg_id",msgId));
			networkHandler.sendRequest(ApiConfig.BASE_URL+ "/cardpickup/getpickinfo", params, 30, new CardPickupCallback(this));
		}
	}
	
}
