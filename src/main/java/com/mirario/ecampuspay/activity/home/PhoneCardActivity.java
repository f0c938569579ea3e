/*
 * Shows a virtual campus card screen built from profile data cached in the key-value store. It
 * reads the stored fields into member variables, fills the card views from them, and checks that
 * the device supports card emulation. It starts HostCardService when that service is not running.
 * It then asks the server for fresh account info. The response callback overwrites changed fields
 * in memory, on screen and in the store, writes the returned photo to a cache file, and refreshes
 * the limit and photo views. initData must run before initViews, because the views are filled from
 * the fields it sets. The activity adds itself to ActivityRegistry in onCreate and removes itself
 * in onDestroy.
 */
package com.mirario.ecampuspay.activity.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.AccountBean;
import com.mirario.ecampuspay.service.HostCardService;

import dao.AppKeys;
import dao.DaoManager;

import network.NetworkClient;
import network.ResponseCallback;

import util.ActivityRegistry;
import util.ApiConfig;
import util.LocalFileUtils;
import util.StringUtils;

import codec.Base64Utils;

import network.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhoneCardActivity extends BaseActivity implements View.OnClickListener {

    private View backBtn;
    private View addCardBtn;
    private TextView userTypeText;
    private TextView nameText;
    private TextView collegeText;
    private TextView stuempnoText;
    private TextView onceLimitText;
    private TextView dayLimitText;

    private String userId;//学号
    private String userName;//姓名
    private String schoolCollege;//学院
    private String onceLimit;//单次消费限额
    private String dayLimit;//日累计消费限额
    private String custType;//客户类型
    /**
     * Named from gid plus "_card.jpg"; a null gid gives "null_card.jpg" through string
     * concatenation.
     */
    private File photoFile;//照片缓存文件
    private ImageView photoView;//照片view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_card);
        // Paired with ActivityRegistry.remove in onDestroy, so the registry holds this activity
        // only while it is alive.
        ActivityRegistry.add(this);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        // The order matters: initData sets the fields and keyValueMapDao, initViews reads those
        // fields, and fetchUserInfo's callback writes through the same DAO.
        initData();
        initViews();
        checkNfc();
        fetchUserInfo();
        Log.e("PhoneCardActivity", "oncreate");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reuses a DAO that is already set and creates one only when the field is null.
        if (keyValueMapDao == null) {
            keyValueMapDao = DaoManager.getInstance(this);
        }
        //从数据库获取相关信息
        gid = keyValueMapDao.getValue(AppKeys.KeyName.gid.toString());
        userId = keyValueMapDao.getValue(AppKeys.KeyName.userid.toString());
        userName = keyValueMapDao.getValue(AppKeys.KeyName.username.toString());
        schoolCollege = keyValueMapDao.getValue(AppKeys.UserInfoKeys.schoolcollege.toString());
        // Empty or missing values become "" so the labels show just their prefix instead of
        // "null".
        if (StringUtils.isEmpty(userName)) {
            userName = "";
        }
        if (StringUtils.isEmpty(userId)) {
            userId = "";
        }
        if (StringUtils.isEmpty(schoolCollege)) {
            schoolCollege = "";
        }
        onceLimit = keyValueMapDao.getValue(AppKeys.UserInfoKeys.timelimit.toString());
        dayLimit = keyValueMapDao.getValue(AppKeys.UserInfoKeys.daylimit.toString());
        // Without stored limits the screen shows 30.0 and 50.0; these defaults are only displayed
        // and are never written back to the store.
        if (StringUtils.isEmpty(onceLimit)) {
            onceLimit = "30.0";
        }
        if (StringUtils.isEmpty(dayLimit)) {
            dayLimit = "50.0";
        }
        custType = keyValueMapDao.getValue(AppKeys.UserInfoKeys.custtype.toString());
        if (StringUtils.isEmpty(custType)) {
            custType = "";
        }
        //照片缓存文件
        photoFile = LocalFileUtils.getCacheFile(gid + "_card.jpg");
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        userTypeText = (TextView) findViewById(R.id.card_usertype);
        nameText = (TextView) findViewById(R.id.card_name);
        collegeText = (TextView) findViewById(R.id.card_prop);
        stuempnoText = (TextView) findViewById(R.id.card_stuempno);
        onceLimitText = (TextView) findViewById(R.id.oncelimit);
        dayLimitText = (TextView) findViewById(R.id.daylimit);
        // initViews binds the text views before updateViews writes the limits into them, so
        // updateViews must not run earlier.
        userTypeText = (TextView) findViewById(R.id.card_usertype);
        photoView = (ImageView) findViewById(R.id.card_header);
        nameText.setText("姓名：" + userName);
        collegeText.setText("学院：" + schoolCollege);
        stuempnoText.setText("学号：" + userId);
        userTypeText.setText(custType);
        addCardBtn = findViewById(R.id.addvirturecard);
        addCardBtn.setOnClickListener(this);
        // updateViews is shared with the network callback, so the limits and photo are drawn by
        // the same code on first display and after a refresh.
        updateViews();
    }

    /**
     * 根据信息更新视图
     */
    private void updateViews() {
        onceLimitText.setText("单次消费限额 " + onceLimit + "元 ");
        dayLimitText.setText("日累计消费限额 " + dayLimit + "元 ");
        // The photo is shown only when a cached file exists, such as one written by an earlier
        // server response; otherwise the layout's default image remains.
        if (photoFile != null && photoFile.exists()) {
            photoView.setImageURI(Uri.fromFile(photoFile));
        }
    }

    /**
     * 检测NFC设备
     */
    private void checkNfc() {
        // Tests for host card emulation, not just NFC hardware; without it the user only gets a
        // toast and no service or permission steps run.
        if (!getPackageManager().hasSystemFeature("android.hardware.nfc.hce")) {
            Toast.makeText(this, "该设备不支持虚拟校园卡", Toast.LENGTH_SHORT).show();
        } else {
            NfcManager nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
            NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
            // A device that reports card emulation but has no default adapter gets no prompt; only
            // a present but disabled adapter triggers the dialog.
            if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
                showSimpleMessageDialog("请先打开NFC功能");
            }
            //启动service
            if (!StringUtils.isServiceRunning(this, "com.mirario.ecampuspay.service.HostCardService")) {
                Intent serviceIntent = new Intent(this, HostCardService.class);
                startService(serviceIntent);
            }
            // for android 6.0 request permission to use NFC
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.NFC) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this, new String[]{Manifest.permission.NFC}, 123);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if (v == addCardBtn) {
        }
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {
        // With no network, or an empty gid or userId, no request is made and the cached values
        // stay on screen.
        if (StringUtils.isNetworkAvailable(this)) {
            if (!StringUtils.isEmpty(gid) && !StringUtils.isEmpty(userId)) {
                if (networkHandler == null) {
                    networkHandler = NetworkClient.getInstance();
                }
                // When BASE_URL is empty, it is filled from the stored school URL before the
                // request URL is built, so later requests see the restored value too.
                if (StringUtils.isEmpty(ApiConfig.BASE_URL)) {
                    ApiConfig.BASE_URL = keyValueMapDao.getValue(AppKeys.SavedKeys.schoolURL.toString());
                }
                List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                paramList.add(new BasicNameValuePair("gid", gid));
                paramList.add(new BasicNameValuePair("userid", userId));
                // Posts gid and userid to BASE_URL plus "/account/getuserinfo", with 15 passed as
                // the timeout argument and the reply handled in handleResponse below.
                networkHandler.sendRequest(ApiConfig.BASE_URL + "/account/getuserinfo", paramList, 15,
                        new ResponseCallback() {
                            @Override
                            public void callback(Object t) {
                                handleResponse((HttpResponse) t);
                            }

                            public void handleResponse(HttpResponse response) {
                                // Only a 200 response with a non-empty body is parsed, and a 401
                                // sends the user to login; any other status is ignored.
                                if (response.getStatusCode() == 200) {
                                    String responseStr = response.getBody();
                                    if (!StringUtils.isEmpty(responseStr)) {
                                        Gson gson = new Gson();
                                        try {
                                            AccountBean accountBean = gson.fromJson(responseStr, AccountBean.class);
                                            if (accountBean != null) {
                                                // Name, college and customer type are replaced only
                                                // when the server value is non-empty and differs, so
                                                // an omitted field keeps the cached value in memory
                                                // and in the store.
                                                if (!StringUtils.isEmpty(accountBean.getAccname()) && !accountBean.getAccname().equals(userName)) {
                                                    userName = accountBean.getAccname();
                                                    nameText.setText("姓名：" + userName);
                                                    keyValueMapDao.putValue(AppKeys.KeyName.username.toString(), userName);
                                                }
                                                if (!StringUtils.isEmpty(accountBean.getSchoolcollege()) && !accountBean.getSchoolcollege().equals(schoolCollege)) {
                                                    schoolCollege = accountBean.getSchoolcollege();
                                                    collegeText.setText("学院：" + schoolCollege);
                                                    keyValueMapDao.putValue(AppKeys.UserInfoKeys.schoolcollege.toString(), schoolCollege);
                                                }
                                                // The limits are stored as the Double's string form;
                                                // for example, 100.5 becomes "100.5" and 50 becomes
                                                // "50.0".
                                                Double timeLimit = accountBean.getTimelimit();
                                                Double dayLimitValue = accountBean.getDaylimit();
                                                if (timeLimit != null) {
                                                    onceLimit = timeLimit + "";
                                                    keyValueMapDao.putValue(AppKeys.UserInfoKeys.timelimit.toString(), onceLimit);
                                                }
                                                if (dayLimitValue != null) {
                                                    dayLimit = dayLimitValue + "";
                                                    keyValueMapDao.putValue(AppKeys.UserInfoKeys.daylimit.toString(), dayLimit);
                                                }
                                                if (!StringUtils.isEmpty(accountBean.getCusttype()) && !accountBean.getCusttype().equals(custType)) {
                                                    custType = accountBean.getCusttype();
                                                    userTypeText.setText(custType);
                                                    keyValueMapDao.putValue(AppKeys.UserInfoKeys.custtype.toString(), custType);
                                                }
                                                // The Base64 photo overwrites the cache file named
                                                // from gid, and the stream is closed even if the
                                                // write fails.
                                                if (!StringUtils.isEmpty(accountBean.getPhoto())) {
                                                    FileOutputStream out = new FileOutputStream(photoFile);
                                                    try {
                                                        out.write(Base64Utils.decode(accountBean.getPhoto()));
                                                    } finally {
                                                        out.close();
                                                    }
                                                }
                                                updateViews();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else if (response.getStatusCode() == 401) {
                                    switchToLogin();
                                }
                            }

                        });
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the registry it joined in onCreate.
        ActivityRegistry.remove(this);
    }
}
