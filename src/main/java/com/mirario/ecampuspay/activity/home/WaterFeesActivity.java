/*
 * Lists the unpaid water bills for one room and starts payment for a tapped bill. The room's pid,
 * level number and name arrive as intent extras from the room picker. Each onResume refetches the
 * bills with these values into the list shown by the adapter. Tapping a bill asks the server to
 * set up an order for its billid. On a retcode of "0", it opens PayTheBillActivity with the
 * returned bill number and the bill's amount.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.adapter.WaterFeeAdapter;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;
import com.mirario.ecampuspay.bean.WaterFeeBean;
import com.mirario.ecampuspay.view.LoadingDialog;

import network.ResponseCallback;

import util.ApiConfig;
import util.StringUtils;

import network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 房间的水费缴费账单
 */
public class WaterFeesActivity extends BaseActivity implements View.OnClickListener{
    private View backBtn;
    private View noNetworkView;
    private View noPayText;
    private ListView payListView;
    private WaterFeeAdapter billAdapter;
    private List<WaterFeeBean> bills;
    private View rightBtn;
    private TextView roomText;

    /**
     * Values read from the intent extras; locationId comes from the pid extra.
     */
    private String locationId;
    private String levelNum;
    private String roomName;

    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfees);
        gson = new Gson();
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        locationId = intent.getStringExtra("pid");
        levelNum = intent.getStringExtra("levelnum");
        roomName = intent.getStringExtra("room");
        // A missing value only shows a message. The activity stays open, and later requests send
        // whatever was read.
        if(StringUtils.isEmpty(locationId) || StringUtils.isEmpty(levelNum) || StringUtils.isEmpty(roomName)) {
            showSimpleMessageDialog("参数信息错误");
        }
    }

    private void initViews() {
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        payListView = (ListView) findViewById(R.id.pay_listview);
        // The list is created once and changed in place, because the adapter holds this same
        // reference.
        bills = new ArrayList<WaterFeeBean>();
        billAdapter = new WaterFeeAdapter(this, bills);
        payListView.setAdapter(billAdapter);

        noNetworkView = findViewById(R.id.no_network_view);
        noPayText = findViewById(R.id.no_pay_txt);
        rightBtn = findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);

        billAdapter.setItemClickListener(new WaterFeeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WaterFeeBean bill) {
                payBill(bill);
            }
        });
        roomText = (TextView) findViewById(R.id.room);
        roomText.setText(roomName);
    }

    @Override
    protected void onResume() {
        // Bills are fetched on every resume, including the first. The list is therefore reloaded
        // after returning from another screen, such as payment.
        loadBills();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if(view == backBtn) {
            finish();
        } else if(view == rightBtn) {
            showSimpleMessageDialog("水费缴费非实时到账，如果您确定已经缴纳过相关账单的水费，请稍后查询您的账单");
        }
    }

    //加载水费账单
    private void loadBills() {
        // Without a network, only the no-network view is shown and the current list is kept.
        if(!StringUtils.isNetworkAvailable(this)) {
            noNetworkView.setVisibility(View.VISIBLE);
            return;
        }
        noNetworkView.setVisibility(View.GONE);
        if(progressDialog == null) {
            progressDialog = new LoadingDialog(this, "正在加载...", false);
        }
        progressDialog.show();

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        BasicNameValuePair pair = new BasicNameValuePair("gid", gid);
        params.add(pair);
        pair = new BasicNameValuePair("locationid", locationId);
        params.add(pair);
        pair = new BasicNameValuePair("levelnum", levelNum);
        params.add(pair);

        networkHandler.sendRequest(ApiConfig.BASE_URL+"/lifebill/thirdparty/querybills",
                params, 30, new ResponseCallback() {
                    @Override
                    public void callback(Object result) {
                        handleResponse((HttpResponse) result);
                    }

                    public void handleResponse(HttpResponse response) {
                        if ( response.getStatusCode()  == 200) {
                            if(!StringUtils.isEmpty(response.getBody())) {
                                try {

                                    // The server returns a JSON array of bills. The old list is
                                    // cleared only after this parses, so a parse failure keeps the
                                    // previous bills on screen.
                                    List<WaterFeeBean> billsTemp  = gson.fromJson(
                                            response.getBody(),
                                            new TypeToken<List<WaterFeeBean>>() {
                                            }.getType()
                                    );
                                    bills.clear();
                                    if(billsTemp != null && billsTemp.size() > 0) {
                                        bills.addAll(billsTemp);
                                        progressDialog.dismiss();
                                    } else {
                                        progressDialog.dismiss();
                                        showSimpleMessageDialog("该宿舍未查询到未缴费的水费账单，水费账单缴费日期为：每月1日-15日");
                                    }
                                    // This runs after both branches, so an empty result also
                                    // empties the shown list.
                                    billAdapter.notifyDataSetChanged();
                                } catch(Exception e) {
                                    progressDialog.dismiss();
                                    showSimpleMessageDialog("数据解析出错，请稍后再试");
                                    return;
                                }
                            } else {
                                progressDialog.dismiss();
                                showSimpleMessageDialog("该宿舍未查询到未缴费的水费账单，水费账单缴费日期为：每月1日-15日");
                            }
                        } else {
                            progressDialog.dismiss();
                            showSimpleMessageDialog("账单查询失败了，请稍后再试");
                        }
                    }
                });
    }

    /**
     * 通知服务器产生待缴费订单，并开始缴费
     */
    private void payBill(final WaterFeeBean bill) {
        if(bill == null) {
            return;
        }
        if(!StringUtils.isNetworkAvailable(this)) {
            showSimpleMessageDialog("网络为开启");
            return;
        }
        // The amount must be present and not negative. For example, "0" passes and "-1" is
        // rejected.
        if(StringUtils.isEmpty(bill.getAmount())) {
            showSimpleMessageDialog("金额有误");
            return;
        } else if(Double.parseDouble(bill.getAmount()) < 0) {
            showSimpleMessageDialog("金额有误");
            return;
        }

        // Bills only appear after loadBills has created progressDialog, so it exists when this
        // runs.
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        BasicNameValuePair pair = new BasicNameValuePair("gid", gid);
        params.add(pair);
        // Only the bill id and gid are sent; the server builds the order from them.
        pair = new BasicNameValuePair("billid", bill.getBillid());
        params.add(pair);

        networkHandler.sendRequest(ApiConfig.BASE_URL+"/lifebill/paylifebillinit",
                params, 30, new ResponseCallback() {
                    @Override
                    public void callback(Object result) {
                        handleResponse((HttpResponse) result);
                    }

                    public void handleResponse(HttpResponse response) {
                        if ( response.getStatusCode()  == 200) {
                            if(!StringUtils.isEmpty(response.getBody())) {
                                try {
                                    // The dialog is closed before parsing, so every outcome below
                                    // leaves it hidden.
                                    progressDialog.dismiss();
                                    RetCodeMsgBean result  = gson.fromJson(
                                            response.getBody(),
                                            RetCodeMsgBean.class
                                    );
                                    // A retcode of "0" marks a successful order setup. Any other
                                    // code shows the server's retmsg, and a null result shows a
                                    // fixed message.
                                    if(result != null && "0".equals(result.getRetcode())) {
                                        //进入支付流程
                                        Intent intent = new Intent(
                                                WaterFeesActivity.this, PayTheBillActivity.class
                                        );
                                        intent.putExtra("billno", result.getBillno());
                                        intent.putExtra("", gid);
                                        // The amount is passed as a Double parsed from the bill's
                                        // string amount, which was checked above to be
                                        // non-negative.
                                        intent.putExtra("amount", Double.valueOf(bill.getAmount()));

                                        startActivity(intent);
                                    } else {
                                        showSimpleMessageDialog(
                                                result == null ? "订单初始化失败了，请稍后再试" : result.getRetmsg());
                                    }
                                } catch(Exception e) {
                                    progressDialog.dismiss();
                                    showSimpleMessageDialog("数据解析出错，请稍后再试");
                                    return;
                                }
                            } else{
                                progressDialog.dismiss();
                                showSimpleMessageDialog("订单初始化失败了，请稍后再试");
                            }

                        } else {
                            progressDialog.dismiss();
                            showSimpleMessageDialog("订单初始化失败了，请稍后再试");
                        }
                    }
                });
    }

}
