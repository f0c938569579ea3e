/*
 * Checks the account and password fields, posts them to the login endpoint and acts on the reply.
 * HTTP 200 with retcode "0" and a gid logs the user in, and any other outcome shows a message.
 * onLoggedIn then records the user in several stores and picks the next screen before this one
 * closes.
 */
package com.mirario.ecampuspay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.mirario.ecampuspay.activity.account.LoginBindPhoneActivity;
import com.mirario.ecampuspay.activity.account.VerifyPhoneActivity;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;
import com.mirario.ecampuspay.view.LoadingDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import dao.AppKeys;
import dao.DaoManager;
import dao.UserIdLoader;
import network.HttpResponse;
import network.ResponseCallback;
import util.ApiConfig;
import util.StringUtils;
import util.TokenStore;

/**
 * Login: account and password are posted to the server. On success the user becomes current, and
 * the screen opens the main screen, or only closes when it was opened with need_finish_to_back. A
 * user whose phone is not yet validated goes on to the phone step instead: the verification of the
 * phone the reply carries, or the binding of one.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
    private View loginButton;
    private boolean finishToBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // True when the caller only wants this screen to close after login, instead of opening the
        // main screen.
        finishToBack = getIntent().getBooleanExtra("need_finish_to_back", false);
        accountInput = (EditText) findViewById(R.id.login_account);
        passwordInput = (EditText) findViewById(R.id.login_pwd);
        loginButton = findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // The account is trimmed but the password is not, so spaces in a password are kept.
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            if (StringUtils.isEmpty(account)) {
                showSimpleMessageDialog("请输入账号");
            } else if (StringUtils.isEmpty(password)) {
                showSimpleMessageDialog("请输入密码");
            } else {
                login(account, password);
            }
        }
    }

    private void login(String account, String password) {
        if (!StringUtils.isNetworkAvailable(this)) {
            showSimpleMessageDialog("网络无法连接！");
            return;
        }
        // Created on the first attempt and reused on later ones.
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(this, "正在登录...", false);
        }
        progressDialog.show();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", account));
        params.add(new BasicNameValuePair("password", password));
        networkHandler.sendRequest(ApiConfig.BASE_URL + "/oauth2/login", params, 15, new ResponseCallback<HttpResponse>() {
            @Override
            public void callback(HttpResponse response) {
                // Dismissed first on every reply, so each branch below only decides the message or
                // the next screen.
                progressDialog.dismiss();
                if (response.getStatusCode() == 200) {
                    RetCodeMsgBean bean = null;
                    try {
                        // A body that fails to parse leaves bean null, and the reply falls to the
                        // generic failure message.
                        bean = new Gson().fromJson(response.getBody(), RetCodeMsgBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both a "0" retcode and a non-empty gid are needed. A "0" reply without a gid
                    // shows the server's retmsg.
                    if (bean != null && "0".equals(bean.getRetcode()) && !StringUtils.isEmpty(bean.getGid())) {
                        onLoggedIn(bean);
                    } else {
                        showSimpleMessageDialog(bean == null ? "登录失败了" : bean.getRetmsg());
                    }
                } else if (response.getStatusCode() == 401) {
                    showSimpleMessageDialog("账号或密码错误");
                } else if (response.getStatusCode() == 0) {
                    showSimpleMessageDialog("登录失败了，请求超时，请稍后再试！");
                } else {
                    showSimpleMessageDialog("登录失败了");
                }
            }
        });
    }

    private void onLoggedIn(RetCodeMsgBean bean) {
        // The gid is held in memory for this run and also saved through UserIdLoader, which
        // MainActivity reads when the in-memory value is empty.
        ApiConfig.currentUserId = bean.getGid();
        new UserIdLoader(this).save(bean.getGid());
        TokenStore.setToken(bean.getToken());
        // The store is fetched again with the true flag after the user is set, and the gid and
        // userid are written to that instance.
        keyValueMapDao = DaoManager.getInstance(this, true);
        keyValueMapDao.putValue(AppKeys.KeyName.gid.toString(), bean.getGid());
        keyValueMapDao.putValue(AppKeys.KeyName.userid.toString(), bean.getUserid());
        // Anything but the exact string "true" counts as not validated, including a missing value.
        // The phone is verified if the reply carries one; otherwise one is bound.
        if (!"true".equals(keyValueMapDao.getValue(AppKeys.SavedKeys.mobileValidateFinished.toString()))) {
            if (StringUtils.isEmpty(bean.getMobile())) {
                switchTo(LoginBindPhoneActivity.class);
            } else {
                startActivity(new Intent(this, VerifyPhoneActivity.class).putExtra("mobile_no", bean.getMobile()));
            }
        } else if (!finishToBack) {
            switchTo(MainActivity.class);
        }
        // Runs in every branch. With finishToBack set and a validated phone, the screen just
        // closes and returns to its caller.
        finish();
    }
}
