/*
 * Scans a payment QR code and loads the bill it points to before handing over to the payment
 * screen. The camera starts on each resume, and a scan triggers a beep and then processResult.
 * processResult takes the text from its first "http" onward, checks it against the payment server,
 * and posts gid to it. A JSON reply with retcode "0" and a bill number opens ScanToPayActivity
 * with the bill details. Any other outcome shows a dialog whose button closes the activity. Since
 * onPause also finishes, each visit to the screen handles at most one scan.
 */
package com.valnorix.pic2shop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.activity.home.ScanToPayActivity;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;
import com.mirario.ecampuspay.view.LoadingDialog;
import com.valnorix.VSBarcodeReader;
import com.valnorix.pic2shop.view.ScannerLiveView;

import network.ResponseCallback;
import network.NetworkClient;

import util.ApiConfig;
import util.StringUtils;

import network.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity for scanning a payment QR code and loading the bill it points to.
 */
public class ScannerActivity extends BaseActivity implements ScannerLiveView.Listener{

	private ScannerLiveView scannerLiveView;
	private boolean playBeep;
	private MediaPlayer mediaPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VSBarcodeReader.VSinit();
		VSBarcodeReader.setBlurryAcceptanceThresholdWithAF(0.0);
		setContentView(R.layout.activity_scanner_new);

		scannerLiveView = (ScannerLiveView) findViewById(R.id.scanner_live_view);
		View back_btn=findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initOther();
	}

	private void initOther() {
		ImageView iv = (ImageView) findViewById(R.id.capture_scan_line);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.9f);
		animation.setDuration(1500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setInterpolator(new LinearInterpolator());
		iv.setAnimation(animation);
		// progressDialog and networkHandler are inherited fields, prepared here so processResult
		// normally finds them already set.
		progressDialog = new LoadingDialog(ScannerActivity.this, "正在加载...",
				false, false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// Cancelling the loading dialog abandons the scan and closes the screen.
				arg0.dismiss();
				finish();
			}
		});
		networkHandler = NetworkClient.getInstance();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		scannerLiveView.onResume();
		scannerLiveView.startCamera();
		
		// Play the beep only in normal ringer mode
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);

		// Silent and vibrate modes both turn the beep off for this resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();	}

	@Override
	protected void onPause() {
		super.onPause();
		scannerLiveView.stopCamera();
		scannerLiveView.onPause();
		// The camera is stopped before finishing, so leaving the screen always ends the scan
		// instead of resuming it later.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
    /** When the beep has finished playing, rewind to queue up another one. */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
		public void onCompletion(MediaPlayer mediaPlayer) {
       	    mediaPlayer.seekTo(0);
        }
    };
    
    private static final float BEEP_VOLUME = 0.90f;
    
    private void initBeepSound() {
    	// The player is built once and reused across resumes until onDestroy releases it.
    	if (playBeep && mediaPlayer == null) {
    		// Play on the music stream.
    		setVolumeControlStream(AudioManager.STREAM_MUSIC);
    		mediaPlayer = new MediaPlayer();
    		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    		mediaPlayer.setOnCompletionListener(beepListener);

    		AssetFileDescriptor file = getResources().openRawResourceFd(
    				R.raw.beep);
    		try {
    			mediaPlayer.setDataSource(file.getFileDescriptor(),
    					file.getStartOffset(), file.getLength());
    			// The descriptor can be closed once setDataSource has taken it.
    			file.close();
    			mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
    			mediaPlayer.prepare();
    		} catch (IOException e) {
    			// On failure the player is dropped, so playBeepSoundAndVibrate does nothing.
    			mediaPlayer = null;
    		}
    	}
    }

    private void playBeepSoundAndVibrate() {
    	if (playBeep && mediaPlayer != null) {
    		mediaPlayer.start();
    	}
    }
    
    @Override
	public void onCodeScanned(String symbology, String data) {
		playBeepSoundAndVibrate();
		processResult(data);
	}

	@Override
	public void onCameraIssue() {
		showSimpleMessageDialog("无法获取相机服务，请重试");
	}
	
	private void processResult(String result){
        if(StringUtils.isEmpty(result)){
        	showMsgDialogWithCallback("请扫描指定的二维码");
        }else{
        	int n_index=result.indexOf("http");
        	if(n_index<0 || !isServerAddress(result.substring(n_index))){
				showMsgDialogWithCallback("请扫描指定的二维码，" + result);
        	}else{
        		String addr=result.substring(n_index);
        		// These null checks rebuild the dialog and client if they were never set up.
        		if(progressDialog==null){
        			progressDialog = new LoadingDialog( ScannerActivity.this, "正在加载...", true, false);
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							arg0.dismiss(); 
							finish();
						}
					});
        		}
        		if(networkHandler==null){
        			networkHandler = NetworkClient.getInstance();
        		}
        		progressDialog.show();
        		List<NameValuePair>  params = new ArrayList<NameValuePair>();
        		params.add(new BasicNameValuePair("gid", gid));
        		networkHandler.sendRequest(addr, params, 60,new ResponseCallback<HttpResponse>() {

					@Override
					public void callback(HttpResponse response) {
						// A reply that arrives after the activity started finishing is ignored, so
						// no dialog is shown on a closing screen.
						if(!ScannerActivity.this.isFinishing()){
							if(response.getStatusCode() ==200 ){
					        	String res=response.getBody();
					        	if(StringUtils.isEmpty(res)){
					        		progressDialog.dismiss();
					        		showMsgDialogWithCallback("加载失败了");
					        	}else{
					        		try{
					        			Gson gson = new Gson();
					        			RetCodeMsgBean retCodeMsg = gson.fromJson(res, RetCodeMsgBean.class);
					        			if(retCodeMsg!=null){
					        				if("0".equals(retCodeMsg.getRetcode())){
					        					// An empty bill number shows the error, then falls
					        					// through to the shared dismiss after the branch.
					        					if(StringUtils.isEmpty(retCodeMsg.getBillno())){
								        			showMsgDialogWithCallback("加载失败了");
					        					}else{
					        						progressDialog.dismiss();
					        						Bundle bundle = new Bundle(); 
								        			bundle.putString("billno", retCodeMsg.getBillno());
								        			// Amounts arrive in cents. For example, 1250 becomes
								        			// 12.5, is formatted as money, and is parsed back to
								        			// a double.
								        			bundle.putDouble("amount", Double.valueOf(StringUtils.formatMoney(retCodeMsg.getAmount()/100.0)));
                                                    // The managefee key is left out when the fee is null
                                                    // or zero, so the receiving screen finds no value
                                                    // for it.
                                                    if(retCodeMsg.getManagefee()!=null && retCodeMsg.getManagefee()!=0){
                                                        bundle.putDouble("managefee", Double.valueOf(StringUtils.formatMoney(retCodeMsg.getManagefee()/100.0)));
                                                    }
								        			bundle.putString("shopname", retCodeMsg.getShopname());
								        			bundle.putString("", gid);
								        			switchTo(ScanToPayActivity.class, bundle);
								        			finish();
								        			// Returning skips the shared dismiss below, which
								        			// already happened just above.
								        			return;
					        					}
					        				}else{
					        					showMsgDialogWithCallback(retCodeMsg.getRetmsg());
					        				}
				        				}else{
	        	        					showMsgDialogWithCallback("加载失败了");
					        			}
					        			progressDialog.dismiss();
					        		}catch(Exception e){
					        			e.printStackTrace();
					        			progressDialog.dismiss();
					        			showMsgDialogWithCallback("加载失败了");
					        		}
					        	}
					        }else if(response.getStatusCode() ==401) {
								progressDialog.dismiss();
					        	// A 401 status sends the user to log in instead of showing an
					        	// error.
					        	switchToLogin();
					        }else if(response.getStatusCode() ==0) {
								progressDialog.dismiss();
					        	showMsgDialogWithCallback("加载失败了，请求超时，请稍后再试！");
					        }else{
								progressDialog.dismiss();
					        	showMsgDialogWithCallback("加载失败了");
					        }
						}
						
					}
        		
        		});
        	}
        }
	}
	/**
	 * The request carries the user's gid, so only an address on the payment server's scheme, host
	 * and port is loaded.
	 */
	private boolean isServerAddress(String addr){
		Uri server = Uri.parse(ApiConfig.BASE_URL);
		Uri target = Uri.parse(addr);
		return server.getScheme().equalsIgnoreCase(target.getScheme())
				&& server.getHost().equalsIgnoreCase(target.getHost())
				&& server.getPort() == target.getPort();
	}
	private void showMsgDialogWithCallback(String text){
		// Every message shown this way ends the activity when confirmed, and it cannot be
		// dismissed by cancelling.
		new AlertDialog.Builder(ScannerActivity.this)
		.setTitle(null)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override  
			public void onClick(DialogInterface dialog, int which) { 
				finish();
			}  
		})
		.setCancelable(false)
		.setMessage(text) 
		.show();
	}
}
