/*
 * Shows the details of a finished payment order. onCreate inflates the result layout and reads the
 * order identifiers from the launching Intent. If the order number is present, it binds the result
 * views and asks the server for the charge detail. The reply goes to a PayRetDetailCallback, and a
 * cancelled loading dialog goes to a LoadingCancelListener. Both are built with this activity and
 * can reach its package-private views and flag. The steps must run in this order, because
 * loadDetail switches loadFailText and detailLayout, which initViews binds first.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.view.LoadingDialog;
import util.ApiConfig;
import util.StringUtils;
import network.NetworkClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayRetActivity extends BaseActivity {
    private View rightButton;
    private View backButton;
    View loadFailText;
    View detailLayout;
    TextView statusText;
    TextView payNameText;
    TextView payAmountText;
    TextView payTypeText;
    TextView payCreateDateText;
    TextView payRefNoText;
    TextView payOtherText;

    private String orderNo;
    private String refNo;
    private String billNo;

    /**
     * Reset to false at the start of every loadDetail call. Like the views above, it is
     * package-private, so the listener and callback classes in this package can read and change
     * it.
     */
    boolean loadCancelled = false;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payresult);
        loadIntentData();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if(intent==null){
            Toast.makeText(this,"",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Only the order number is required; refNo and billNo may be missing and stay null.
        orderNo = intent.getStringExtra("");
        refNo = intent.getStringExtra("refno");
        billNo = intent.getStringExtra("billno");

        // A missing order number ends the activity before any view is bound, so initViews and
        // loadDetail never run.
        if(StringUtils.isEmpty(orderNo)){
            Toast.makeText(this,"",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new BackClickListener(this));

        rightButton = findViewById(R.id.right_btn);
        rightButton.setOnClickListener(new RightClickListener(this));

        loadFailText = findViewById(R.id.loadfail_txt);
        detailLayout = findViewById(R.id.detail_lay);

        statusText = (TextView)findViewById(R.id.payret_status);
        payNameText = (TextView)findViewById(R.id.pay_name);
        payAmountText = (TextView)findViewById(R.id.pay_amount);
        payTypeText = (TextView)findViewById(R.id.pay_type);
        payCreateDateText = (TextView)findViewById(R.id.pay_createdate);
        payRefNoText = (TextView)findViewById(R.id.pay_refno);
        payOtherText = (TextView)findViewById(R.id.pay_other);
        loadDetail();
    }

    /**
     * Either shows the failure state and a message when there is no network, or shows the loading
     * dialog and sends the detail query.
     */
    final void loadDetail(){
        loadCancelled = false;
        if(!StringUtils.isNetworkAvailable(this)){
            loadFailText.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            showSimpleMessageDialog("\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5");
            return;
        }
        // The dialog is created once and reused on later calls, so its cancel listener is attached
        // only once.
        if(loadingDialog==null){
            loadingDialog = new LoadingDialog(this,"",true);
            loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
        }
        loadingDialog.show();

        if(networkHandler==null) {
            networkHandler = NetworkClient.getInstance();
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("",orderNo));
        params.add(new BasicNameValuePair("billtype","epay"));
        // billNo takes precedence for the refno parameter: with billno "B1" and refno "R1" the
        // request carries refno=B1. refNo is sent only when billNo is empty, and it may be null.
        if(!StringUtils.isEmpty(billNo)){
            params.add(new BasicNameValuePair("refno",billNo));
        }else {
            params.add(new BasicNameValuePair("refno", refNo));
        }
        // The request is asynchronous; the loading dialog stays up here and the outcome is left to
        // PayRetDetailCallback.
        networkHandler.sendRequest(
                ApiConfig.BASE_URL+"/charge/term/qcquerychargedetail",
                params,30,new PayRetDetailCallback(this));
    }
}
