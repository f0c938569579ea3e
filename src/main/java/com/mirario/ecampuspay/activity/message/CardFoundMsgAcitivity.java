/*
 * Shows the details of one found-card message. onCreate sets the layout, and checkExtras reads the
 * stored gid and the "msgid" extra. Views are bound and the detail is requested only when both are
 * non-empty. loadCardDetail posts gid and msg_id to the lost-card detail endpoint, and
 * CardFoundCallback later fills the screen. The callback reads loadingDialog, loadCancelled and
 * the TextViews directly, which is why those fields are package-visible.
 */
package com.mirario.ecampuspay.activity.message;

import android.content.DialogInterface;
import android.content.Intent;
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

/**
 * 捡卡详情
 * 
 */
public class CardFoundMsgAcitivity extends BaseActivity implements View.OnClickListener{
	private View backButton;
	private String gid;
	private String msgId;

	TextView foundPlaceView,cardNameView,cardTypeView,cardStatusView,foundDateView;

	
	LoadingDialog loadingDialog;
	/**
	 * Set by the dialog's cancel listener. CardFoundCallback checks it and ignores a reply that
	 * arrives after the user backed out of loading.
	 */
	boolean loadCancelled=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardfound);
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
			// Both values go into the request, so a missing one closes the screen before any view
			// is bound.
			if(StringUtils.isEmpty(gid)|| StringUtils.isEmpty(msgId)){
				finish();
			}else{
				initViews();
				loadCardDetail();
			}
		}
	}
	
	private void initViews(){
		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		foundPlaceView= (TextView) findViewById(R.id.found_place);
		cardNameView= (TextView) findViewById(R.id.found_card_name);
		cardTypeView= (TextView) findViewById(R.id.found_card_type);
		cardStatusView= (TextView) findViewById(R.id.found_card_status);
		foundDateView= (TextView) findViewById(R.id.found_date);
	}
	@Override
	public void onClick(View v) {
		if(v==backButton){
			finish();
		}
	}
	
	private void loadCardDetail(){
		if(!StringUtils.isNetworkAvailable(this)){
			showSimpleMessageDialog("网络无法连接");
		}else{
			// Reset before every request so that a cancel from an earlier load does not suppress
			// this reply.
			loadCancelled=false;
			// The dialog and its cancel listener are created once and reused on later loads.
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
			networkHandler.sendRequest(ApiConfig.BASE_URL+ "/billservice/getlostcarddetail", params, 30, new CardFoundCallback(this));
		}
	}
	
}
