/*
 * Lets the user ask for a card pickup. The pickup button checks the network, shows a loading
 * dialog, then posts the gid and the stored user id to the card pickup path. The reply goes to a
 * PickupCardCallback that holds this activity. showPickupResult is package-visible, so code in
 * this package can show the outcome in an OK dialog.
 */
package com.mirario.ecampuspay.activity.home;

import android.os.Bundle;
import android.view.View;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import dao.AppKeys;
import util.ApiConfig;
import util.StringUtils;

/**
 * 领卡: sends the card pickup request and shows its result; closing the result closes the screen.
 */
public class PickupCardActivity extends BaseActivity implements View.OnClickListener {
    private View backBtn;
    private View pickupBtn;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_card);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        pickupBtn = findViewById(R.id.pickup_btn);
        pickupBtn.setOnClickListener(this);
        // Built once and reused for every submit; pickupCard shows it before each request, and
        // nothing in this class dismisses it.
        loadingDialog = new LoadingDialog(this, "正在提交...", false);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the two buttons wired in onCreate act; any other
        // view is ignored.
        if (v == backBtn) {
            finish();
        } else if (v == pickupBtn) {
            pickupCard();
        }
    }

    private void pickupCard() {
        // Offline, no request is sent and the loading dialog is never shown; only the message
        // dialog appears.
        if (!StringUtils.isNetworkAvailable(this)) {
            showSimpleMessageDialog("网络未开启");
            return;
        }
        loadingDialog.show();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // gid, keyValueMapDao and networkHandler are inherited from BaseActivity; the user id is
        // read from the stored pairs under the AppKeys userid name.
        params.add(new BasicNameValuePair("gid", gid));
        params.add(new BasicNameValuePair("userid", keyValueMapDao.getValue(AppKeys.KeyName.userid.toString())));
        // The reply comes back only through the new PickupCardCallback, which holds this activity.
        networkHandler.sendRequest(ApiConfig.BASE_URL + "/cardpickup/pickupcard", params, 15,
                new PickupCardCallback(this));
    }

    /** The pickup's result; its button closes the screen. */
    void showPickupResult(String message) {
        showOKMessageDialogWithCallBack(message, new PickupCardExitListener(this));
    }
}
