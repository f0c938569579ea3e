/*
 * Screen for paying a room's electricity fee. onCreate reads the room ids and each chosen level's
 * name from the Intent, shows the names, and asks the server at once for the remaining fee. The
 * pay button validates the typed amount and asks the server to create an order. On retcode "0" the
 * order goes to PayTheBillActivity with its bill number and amount. Both requests share one
 * loading dialog and the cancelled flag, so a cancel drops whichever reply is pending.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.EleBillBean;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;
import com.mirario.ecampuspay.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import network.HttpResponse;
import network.ResponseCallback;
import util.ApiConfig;
import util.StringUtils;

/**
 * 电费充值: the room chosen in EleBillActivity, its remaining fee, and the amount to pay, paid
 * through PayTheBillActivity with the order the server makes for it.
 */
public class EleBillRechargeActivity extends BaseActivity implements View.OnClickListener {
    private View backBtn;
    private View payBtn;
    private EditText amountEdit;
    private TextView restFeeText;

    /**
     * Ids of the chosen area, building and room, read once in onCreate; roomParams sends them to
     * identify the room in both requests.
     */
    private String areaId;
    private String buildId;
    private String roomId;

    /** Set when the loading dialog was cancelled: the reply then is dropped. */
    boolean cancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elebill_recharge);
        Intent intent = getIntent();
        areaId = intent.getStringExtra("areaId");
        buildId = intent.getStringExtra("buildId");
        roomId = intent.getStringExtra("roomId");
        ((TextView) findViewById(R.id.schoolarea_txt)).setText(intent.getStringExtra("choosedSchoolArea"));
        ((TextView) findViewById(R.id.area_txt)).setText(intent.getStringExtra("choosedArea"));
        ((TextView) findViewById(R.id.build_txt)).setText(intent.getStringExtra("choosedBuild"));
        ((TextView) findViewById(R.id.floor_txt)).setText(intent.getStringExtra("choosedFloor"));
        ((TextView) findViewById(R.id.room_txt)).setText(intent.getStringExtra("choosedRoom"));
        restFeeText = (TextView) findViewById(R.id.restfee_txt);
        amountEdit = (EditText) findViewById(R.id.amount_edit);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        payBtn = findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(this);
        // The cancel listener is attached before loadRestFee first shows the dialog, so even the
        // first request can be cancelled.
        progressDialog = new LoadingDialog(this, "正在加载...", true);
        progressDialog.setOnCancelListener(new EleBillCancelListener(this));
        // Runs last, after the views and the dialog exist, because its callback writes to
        // restFeeText and dismisses progressDialog.
        loadRestFee();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener; the clicked view is matched by identity against the
        // stored references.
        if (v == backBtn) {
            finish();
        } else if (v == payBtn) {
            payBill();
        }
    }

    private List<NameValuePair> roomParams() {
        // Builds a new list on each call, so payBill can append the amount without affecting the
        // fee query; gid is sent along with the three room ids.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gid", gid));
        params.add(new BasicNameValuePair("areaId", areaId));
        params.add(new BasicNameValuePair("buildId", buildId));
        params.add(new BasicNameValuePair("roomId", roomId));
        return params;
    }

    /** 查询房间剩余电费 */
    private void loadRestFee() {
        // Without a network the request is never sent and the dialog never shows, so the fee text
        // stays empty.
        if (!StringUtils.isNetworkAvailable(this)) {
            showSimpleMessageDialog("网络未开启");
            return;
        }
        // Reset before each request, so an earlier cancel does not also drop this reply.
        cancelled = false;
        progressDialog.show();
        networkHandler.sendRequest(ApiConfig.BASE_URL + "/elecfee/queryrestfee", roomParams(), 15,
                new ResponseCallback<HttpResponse>() {
                    @Override
                    public void callback(HttpResponse response) {
                        // A reply after the dialog was cancelled is ignored completely, which
                        // leaves the fee text as it was.
                        if (cancelled) {
                            return;
                        }
                        progressDialog.dismiss();
                        if (response.getStatusCode() == 200) {
                            try {
                                // Gson returns null for an empty body, and getRestfee then throws;
                                // the catch below reports this the same way as malformed JSON.
                                EleBillBean bill = new Gson().fromJson(response.getBody(), EleBillBean.class);
                                restFeeText.setText(StringUtils.formatMoney(bill.getRestfee()) + "元");
                            } catch (Exception e) {
                                showSimpleMessageDialog("数据解析出错，请稍后再试");
                            }
                        } else if (response.getStatusCode() == 401) {
                            switchToLogin();
                        } else {
                            showSimpleMessageDialog("剩余电费查询失败了，请稍后再试");
                        }
                    }
                });
    }

    /**
     * 通知服务器产生充值订单，并开始缴费
     */
    private void payBill() {
        final double amount;
        try {
            // An empty or non-numeric field throws NumberFormatException and is reported as no
            // amount entered; for example, "12.5" parses to 12.5.
            amount = Double.parseDouble(amountEdit.getText().toString());
        } catch (NumberFormatException e) {
            showSimpleMessageDialog("请输入充值金额");
            return;
        }
        // Zero and negative amounts, such as "0" or "-3", are rejected before the network is
        // checked.
        if (amount <= 0) {
            showSimpleMessageDialog("金额有误");
            return;
        }
        if (!StringUtils.isNetworkAvailable(this)) {
            showSimpleMessageDialog("网络未开启");
            return;
        }
        cancelled = false;
        progressDialog.show();
        List<NameValuePair> params = roomParams();
        // The request carries the amount formatted by StringUtils.formatMoney, while the Intent
        // below carries the unformatted double.
        params.add(new BasicNameValuePair("amount", StringUtils.formatMoney(amount)));
        networkHandler.sendRequest(ApiConfig.BASE_URL + "/elecfee/payinit", params, 30,
                new ResponseCallback<HttpResponse>() {
                    @Override
                    public void callback(HttpResponse response) {
                        if (cancelled) {
                            return;
                        }
                        progressDialog.dismiss();
                        // An empty 200 body is treated like any other failure and shows the
                        // order-init failure message.
                        if (response.getStatusCode() == 200 && !StringUtils.isEmpty(response.getBody())) {
                            try {
                                // A body of JSON null parses to null; the getRetcode call then
                                // throws and is caught as a parse error.
                                RetCodeMsgBean result = new Gson().fromJson(response.getBody(), RetCodeMsgBean.class);
                                // Retcode "0": the order is made, and paid like any bill.
                                if ("0".equals(result.getRetcode())) {
                                    Intent intent = new Intent(EleBillRechargeActivity.this, PayTheBillActivity.class);
                                    intent.putExtra("billno", result.getBillno());
                                    intent.putExtra("", gid);
                                    // amount is the final double captured at validation, so the
                                    // value passed on is the one checked, even if the field is
                                    // edited while the request runs.
                                    intent.putExtra("amount", amount);
                                    startActivity(intent);
                                } else {
                                    showSimpleMessageDialog(result.getRetmsg());
                                }
                            } catch (Exception e) {
                                showSimpleMessageDialog("数据解析出错，请稍后再试");
                            }
                        } else if (response.getStatusCode() == 401) {
                            switchToLogin();
                        } else {
                            showSimpleMessageDialog("订单初始化失败了，请稍后再试");
                        }
                    }
                });
    }
}
