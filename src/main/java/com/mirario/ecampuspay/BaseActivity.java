/*
 * Base for the app's screens. onCreate loads the key-value store and the stored gid, and fetches
 * the shared network client, so subclasses must call super.onCreate before they use these fields.
 */
package com.mirario.ecampuspay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.mirario.ecampuspay.view.LoadingDialog;

import dao.AppKeys;
import dao.DaoManager;
import network.NetworkClient;

/**
 * What every screen shares: the user's store and gid, the network client, the loading dialog, the
 * message dialogs and the moves to other screens.
 */
public class BaseActivity extends Activity {
    protected DaoManager keyValueMapDao;
    protected NetworkClient networkHandler;
    /**
     * Public so callbacks outside the class can dismiss it. Subclasses create it lazily on their
     * first request and reuse it after that.
     */
    public LoadingDialog progressDialog;
    protected String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyValueMapDao = DaoManager.getInstance(this);
        // The store may be null here, and then gid stays null.
        if (keyValueMapDao != null) {
            gid = keyValueMapDao.getValue(AppKeys.KeyName.gid.toString());
        }
        networkHandler = NetworkClient.getInstance();
    }

    public void showSimpleMessageDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null).show();
    }

    /**
     * The dialog is not cancelable, so back cannot close it without going through the listener.
     */
    public void showOKMessageDialogWithCallBack(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", listener)
                .setCancelable(false).show();
    }

    public void switchTo(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    public void switchTo(Class<?> screen, Bundle extras) {
        startActivity(new Intent(this, screen).putExtras(extras));
    }

    public void switchToLogin() {
        switchTo(LoginActivity.class);
    }
}
