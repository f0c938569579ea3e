/*
 * Runs a full-screen landscape scanner for linear barcodes, built on ScannerLiveViewLiner. Each
 * decoded value is shown in a simple message dialog, and a camera problem shows "fail". onPause
 * finishes the activity, so leaving the screen ends it rather than pausing it.
 */
package com.valnorix.pic2shop.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.valnorix.VSBarcodeReader;
import com.valnorix.pic2shop.view.ScannerLiveViewLiner;

/**
 * Full-screen landscape activity for scanning linear barcodes.
 */
public class ScannerLinerActivity extends BaseActivity implements ScannerLiveViewLiner.Listener{

	private ScannerLiveViewLiner scannerLiveView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VSBarcodeReader.VSinit();
		VSBarcodeReader.setBlurryAcceptanceThresholdWithAF(0.0);
		// The theme and fullscreen flags are set before setContentView so the layout is inflated
		// with them.
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_scanner_liner);

		scannerLiveView = (ScannerLiveViewLiner) findViewById(R.id.scanner_live_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		scannerLiveView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		scannerLiveView.onPause();
		// The guard keeps finish from being called again when the activity is already closing.
		if(!isFinishing()){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
       
    @Override
	public void onCodeScanned(String symbology, String data) {
		showSimpleMessageDialog(data);
	}

	@Override
	public void onCameraIssue() {
		showSimpleMessageDialog("fail");
	}
}
