/*
 * Lets the user pay a bill of a fixed amount by one of four routes held in payRoute, then follows
 * the result. loadIntentData reads the amount, bill number and account from the Intent and
 * validates them. It then binds the views and starts an account-info request. Clicks on the option
 * rows set payRoute and show exactly one check mark. The Next button checks whether a pay password
 * exists for the balance route, and starts an order through /charge/term/init for the other
 * routes. submitPayment dispatches by route to the password dialog, a PayStatusQuery or the Alipay
 * web page. requestPayment, the 1-second-delayed status polling, and goToPayResult lead on to
 * PayRetActivity.
 */
package com.mirario.ecampuspay.activity.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.view.LoadingDialog;
import com.mirario.ecampuspay.view.PayDialog;
import com.mirario.ecampuspay.view.SuccessDialog;
import com.mirario.ecampuspay.view.passwordframe.PasswordFrameView;
import util.ApiConfig;
import util.StringUtils;
import network.NetworkClient;
import dao.DaoManager;
import dao.AppKeys;
import pay.PayStatusQuery;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayTheBillActivity extends BaseActivity implements View.OnClickListener{

    private static final int TIMEOUT_MS = 5000;
    String refNo;
    private String billNo;
    private String accountId;
    private String userId;//用户id
    /**
     * Read from the Intent with a default of 0; loadIntentData rejects only negative values, so a
     * missing amount passes as 0.
     */
    double amount;
    // 1 bank card, 2 Alipay, 3 Alipay web, 4 account balance
    int payRoute = 3;
    String queryNo;

    private View backButton;
    private TextView chargeTypeName;
    private TextView rechargeText;

    private View rechargeTypeLayout;
    View accountLayout;
    private View zhifubaoLayout;
    private View webLayout;

    private View accountImage;
    private View zhifubaoImage;
    private View webImage;
    private View cardImage;

    TextView accountText;

    private String cardName;
    private String cardNo;
    private String cardDisplayName;

    private View nextButton;
    String alipayWapUrl;

    LoadingDialog loadingDialog;
    LoadingDialog queryDialog;
    PayDialog payDialog;
    /**
     * Set to 0 in showSuccessAndPoll and raised by one for each status request that
     * pollOrderResult sends.
     */
    int pollCount = 0;
    /**
     * Becomes true only on a successful Alipay web result. While true, back keys finish without
     * asking and the Next button does nothing.
     */
    boolean isPaid = false;

    /**
     * Separates the Alipay web result from the card chooser, which uses request code 1, in
     * onActivityResult.
     */
    private final int aliPayRequestCode = 303;
    SuccessDialog successDialog;

    /**
     * Handed to each PayStatusQuery that queryPayState creates.
     */
    private Handler resultHandler = new PayTheBillHandler(this);
    private EditText passwordEdit = null;
    private TextView payAmountText = null;
    private TextView payTypeText = null;
    PasswordFrameView passwordView;
    View confirmButton;
    /**
     * Created with the activity and so bound to the main thread's looper. showSuccessAndPoll posts
     * pollRunnable on it.
     */
    Handler pollHandler = new Handler();
    /**
     * Reset to false each time showSuccessAndPoll starts a new round of polling.
     */
    boolean pollStopped = false;
    Runnable pollRunnable = new PollRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_the_bill);
        loadIntentData();

    }

    private void loadIntentData(){
        Intent intent = getIntent();
        amount = intent.getDoubleExtra("amount",0);
        billNo = intent.getStringExtra("billno");
        accountId = intent.getStringExtra("");
        // The DAO is fetched lazily. It supplies userId here and, in initPayment, a fallback
        // account id.
        if(keyValueMapDao==null) {
            keyValueMapDao = DaoManager.getInstance(this);
        }
        userId = keyValueMapDao.getValue(AppKeys.PrefKeys.userid.toString());
        // userId is not part of this check. An empty userId only makes loadAccountInfo skip its
        // request.
        if( StringUtils.isEmpty(billNo) || amount<0 || StringUtils.isEmpty(accountId)){
            Toast.makeText(this,"\u7a0b\u5e8f\u4f3c\u4e4e\u6df7\u4e71\u4e86\uff0c\u7b49\u4f1a\u513f\u518d\u8bd5\u8bd5\u5427\uff01", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initViews();
        showRechargeAmount();
    }


    private void initViews(){
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        rechargeTypeLayout = findViewById(R.id.recharge_type_lay);
        rechargeTypeLayout.setOnClickListener(this);

        // The balance option starts visible but disabled and dimmed to half opacity, so its click
        // is ignored until it is enabled.
        accountLayout = findViewById(R.id.recharge_account);
        accountLayout.setVisibility(View.VISIBLE);
        accountLayout.setClickable(false);
        accountLayout.setEnabled(false);
        accountLayout.setAlpha(0.5f);
        accountLayout.setOnClickListener(this);
        accountImage = findViewById(R.id.recharge_account_img);
        accountText = (TextView)findViewById(R.id.account_txt);

        loadAccountInfo();

        chargeTypeName  = (TextView)findViewById(R.id.charge_type_name);
        rechargeText = (TextView)findViewById(R.id.recharge_txt);

        zhifubaoLayout = findViewById(R.id.recharge_zhifubao);
        zhifubaoLayout.setOnClickListener(this);

        zhifubaoImage = findViewById(R.id.recharge_zhifubao_img);
        webLayout = findViewById(R.id.recharge_type_zhifubao_web);
        webLayout.setOnClickListener(this);
        webImage = findViewById(R.id.recharge_zhifubao_web_img);
        cardImage = findViewById(R.id.recharge_card_img);

        nextButton = findViewById(R.id.recharge_next_step);
        nextButton.setOnClickListener(this);
    }

    private void showRechargeAmount(){
        rechargeText.setText(StringUtils.formatMoney(amount)+"");
    }

    private void loadAccountInfo(){

        // With no network, this returns silently: no dialog is shown and no message either.
        if(!StringUtils.isNetworkAvailable(this)){
            return;
        }
        if(loadingDialog==null){
            loadingDialog = LoadingDialog.create(this,"",false);
        }
        // The dialog is shown before the id check and dismissed again when either id is empty, so
        // in that case no request goes out.
        loadingDialog.setMessage("");
        loadingDialog.show();
        if(networkHandler==null) {
            networkHandler = NetworkClient.getInstance();
        }
        if(StringUtils.isEmpty(accountId)||StringUtils.isEmpty(userId)){
            loadingDialog.dismiss();
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("",accountId));
        params.add(new BasicNameValuePair("userid",userId));

        networkHandler.sendRequest(
                ApiConfig.BASE_URL+"/account/getaccountinfo",
                params,15,new AccountInfoCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the card chooser opened from rechargeTypeLayout. Result 1 means a card was
        // picked, which switches to route 1 and stores that card's name and number.
        if(requestCode==1) {
            if (resultCode == 1) {
                payRoute = 1;
                zhifubaoImage.setVisibility(View.INVISIBLE);
                webImage.setVisibility(View.INVISIBLE);
                cardImage.setVisibility(View.VISIBLE);
                accountImage.setVisibility(View.INVISIBLE);
                cardName = data.getStringExtra("cardName");
                cardNo = data.getStringExtra("cardNo");
                String lastFour = "";
                // Keeps the last four digits, for example "1234567890" gives "7890". A number
                // shorter than four characters contributes nothing.
                if(!StringUtils.isEmpty(cardNo)&&cardNo.length()>=4){
                    lastFour = cardNo.substring(cardNo.length()-4);
                }
                if (!StringUtils.isEmpty(cardName)) {
                    // The label changes only when a card name came back; otherwise the previous
                    // label stays.
                    cardDisplayName = cardName + ""+lastFour+")";
                    chargeTypeName.setText(cardDisplayName);
                }
            } else if (!StringUtils.isEmpty(cardNo)) {
                payRoute = 1;
                zhifubaoImage.setVisibility(View.INVISIBLE);
                webImage.setVisibility(View.INVISIBLE);
                cardImage.setVisibility(View.VISIBLE);
                accountImage.setVisibility(View.INVISIBLE);
            }
        }else if(requestCode==this.aliPayRequestCode){
            if(resultCode==1) {
                isPaid = true;
                finish();
            }else{
                isPaid = false;
            }
        }
    }

    @Override
    public void onClick(View view){
        // Once paid, back leaves at once; otherwise the user must confirm through the exit dialog.
        if(backButton==view){
            if(isPaid){
                finish();
                return;
            }
            showExitDialog("");
        }else if(view==accountLayout){
            zhifubaoImage.setVisibility(View.INVISIBLE);
            webImage.setVisibility(View.INVISIBLE);
            cardImage.setVisibility(View.INVISIBLE);
            accountImage.setVisibility(View.VISIBLE);
            payRoute = 4;
        }else if(view==rechargeTypeLayout){
            Intent intent = new Intent(this, RechargeTypeActivity.class);
            intent.putExtra("",accountId);
            intent.putExtra("paytype","1");
            // The current card goes along as checkedcard only when one has already been chosen.
            if(!StringUtils.isEmpty(cardNo)){
                intent.putExtra("checkedcard",cardNo);
            }
            startActivityForResult(intent,1);
        }else if(view==zhifubaoLayout){
            zhifubaoImage.setVisibility(View.VISIBLE);
            webImage.setVisibility(View.INVISIBLE);
            cardImage.setVisibility(View.INVISIBLE);
            accountImage.setVisibility(View.INVISIBLE);
            payRoute = 2;
        }else if(view==webLayout){
            zhifubaoImage.setVisibility(View.INVISIBLE);
            webImage.setVisibility(View.VISIBLE);
            cardImage.setVisibility(View.INVISIBLE);
            accountImage.setVisibility(View.INVISIBLE);
            payRoute = 3;
        }else if(view==nextButton){
            if(isPaid){
                return;
            }
            if(payRoute==4){
                checkPayPasswordSet();
            }else {
                initPayment();
            }
        }


    }

    /**
     * Routes 1 and 4 need the password dialog, route 2 goes to the status query, and every other
     * value, route 3 included, opens the Alipay web page.
     */
    final void submitPayment() {
        if(payRoute==1||payRoute==4){
            showPayDialog();
        }else if(payRoute==2){
            queryPayState();
        }else {
            openAliPayWap();
        }
    }

    /**
     * The loading dialog is shown only if it is not already showing. The query uses queryNo, which
     * this class never assigns.
     */
    private void queryPayState(){
        if(loadingDialog==null) {
            loadingDialog = LoadingDialog.create(this, "", false);
        }
        if(!loadingDialog.isShowing()) {
            loadingDialog.setMessage("");
            loadingDialog.show();
        }
        PayStatusQuery payStatusQuery = new PayStatusQuery(this,this.resultHandler);
        payStatusQuery.query(queryNo);
    }

    /**
     * Route 1 without a chosen card stops with a toast. The dialog and its listeners are built
     * only on the first call. Later calls just refresh the amount and route text and clear any
     * typed password.
     */
    final void showPayDialog(){
        if(payRoute==1&&StringUtils.isEmpty(cardNo)){
            Toast.makeText(this,"\u8bf7\u9009\u62e9\u94f6\u884c\u5361!",Toast.LENGTH_SHORT).show();
            return;
        }
        if (payDialog == null) {

            payDialog = new PayDialog(this);
            payDialog.setCancelable(true);
            this.payAmountText = (TextView) payDialog.findViewById(R.id.pay_amount);
            payDialog.findViewById(R.id.payNegativeButton).setOnClickListener(new PayAbandonClickListener(this));
            confirmButton = payDialog.findViewById(R.id.payPositiveButton);
            // The confirm button starts unclickable and dimmed; nothing in this method enables it.
            confirmButton.setClickable(false);
            confirmButton.setAlpha(0.5f);
            this.passwordEdit = (EditText) payDialog.findViewById(R.id.pay_pwd_txt);
            this.passwordEdit.setHint("");
            passwordEdit.setText(null);

            passwordView = (PasswordFrameView) payDialog.findViewById(R.id.pay_pwd_view);
            passwordView.clearPassword();
            passwordView.setOnPasswordChangedListener(new PayPasswordChangeListener(this));

            confirmButton.setOnClickListener(new PayConfirmClickListener(this));

            payDialog.setOnShowListener(new PayPasswordShowListener(this));

            this.payTypeText = (TextView) payDialog.findViewById(R.id.pay_type_txt);
            payDialog.findViewById(R.id.pay_dialog_change_img).setVisibility(View.GONE);
            TextView payHintText = (TextView) payDialog.findViewById(R.id.pay_hint);
            payHintText.setVisibility(View.GONE);
        }
        if (payAmountText != null) {
            payAmountText.setText(StringUtils.formatMoney(amount) + "");
        }
        if (payTypeText != null) {
            // Only the card route shows a card label. For route 1 that is cardDisplayName, which
            // stays null if the chooser returned no card name.
            if(payRoute==1){
                payTypeText.setText(cardDisplayName);
            }else {
                payTypeText.setText("");
            }
        }
        if (passwordEdit != null) {
            passwordEdit.setText(null);
        }
        if (passwordView != null) {
            passwordView.clearPassword();
        }
        // Any loading dialog is dismissed before the pay dialog appears.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        payDialog.show();
    }

    void hideKeyboard(View view){
        if(view!=null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sends the entered password together with the account, route and amount. Route 1 adds refNo
     * and posts to qctrans; route 4 adds billNo and posts to balancepay. The reply goes to
     * PayTransCallback.
     */
    void requestPayment(String pwd){
        if(!StringUtils.isNetworkAvailable(this)){
            showSimpleMessageDialog("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
            return;
        }
        if(loadingDialog==null){
            loadingDialog = LoadingDialog.create(this,"",false);
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
        if(networkHandler==null) {
            networkHandler = NetworkClient.getInstance();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("",accountId));
        params.add(new BasicNameValuePair("payroute",""+payRoute));
        params.add(new BasicNameValuePair("amount",String.valueOf(amount)));
        String url = "";
        if(payRoute==1) {
            params.add(new BasicNameValuePair("refno",refNo));
            url = "/charge/term/qctrans";
        }else if(payRoute==4){
            params.add(new BasicNameValuePair("billno",billNo));
            url = "/charge/term/balancepay";
        }
        params.add(new BasicNameValuePair("paypwd",pwd));

        networkHandler.sendRequest(
                ApiConfig.BASE_URL+url,
                params,30,new PayTransCallback(this));
    }

    /**
     * Appends a question to the given message. The dialog cannot be cancelled, so the user must
     * choose one of its two buttons; the positive one goes to ForgetPwdClickListener.
     */
    final void showForgetPasswordDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(null)
                .setNegativeButton("", new DismissClickListener(this))
                .setPositiveButton("", new ForgetPwdClickListener(this))
                .setCancelable(false);
        builder.setMessage(message+"\uff0c\u662f\u5426\u524d\u53bb\u627e\u56de\u652f\u4ed8\u5bc6\u7801\uff1f");
        builder.show();
    }


    /**
     * Uses the same two listeners as showAlertDialog on the opposite buttons. Here the negative
     * button reopens the pay dialog and the positive one only dismisses.
     */
    final void showConfirmDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(null)
                .setNegativeButton("", new ReopenPayDialogListener(this))
                .setPositiveButton("", new DismissClickListener(this));
        builder.setMessage(message);
        builder.show();

    }

    final void showAlertDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(null)
                .setNegativeButton("", new DismissClickListener(this))
                .setPositiveButton("", new ReopenPayDialogListener(this));
        builder.setMessage(message);
        builder.show();
    }

    /**
     * Offers to set a pay password; accepting goes to SetPasswordOkListener.
     */
    final void showSetPasswordDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(null)
                .setNegativeButton("", new DismissClickListener(this))
                .setPositiveButton("", new SetPasswordOkListener(this));
        builder.setMessage("\u652f\u4ed8\u5bc6\u7801\u6ca1\u6709\u8bbe\u7f6e\uff0c\u65e0\u6cd5\u652f\u4ed8\uff0c\u662f\u5426\u73b0\u5728\u8bbe\u7f6e\uff1f");
        builder.show();
    }

    /**
     * Shows the success dialog, resets the poll counter and the stop flag, and posts the first
     * poll run 1000 ms later on the main-thread handler.
     */
    final void showSuccessAndPoll() {
        successDialog = new SuccessDialog(this);
        successDialog.setIcon(R.drawable.iconfont_ok);
        successDialog.setMessage("");
        successDialog.show();
        pollCount = 0;
        pollStopped = false;
        pollHandler.postDelayed(pollRunnable, 1000);
    }

    /**
     * Cannot be cancelled; its only button goes to ExitOkListener.
     */
    final void showNoticeDialog(String message){
        new AlertDialog.Builder(this)
                .setTitle(null)
                .setPositiveButton("", new ExitOkListener(this))
                .setCancelable(false)
                .setMessage(message).show();
    }

    /**
     * Back key-down either finishes (when paid) or asks to confirm exit. The menu key is swallowed
     * with no action. Other keys go to the superclass. Back and menu both return true, so they
     * count as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isOver = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
            if(isPaid){
                finish();
                return isOver;
            }
            showExitDialog("");
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {

        } else {
            isOver = super.onKeyDown(keyCode, event);
        }
        return isOver;
    }

    private void showExitDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(null)
                .setNegativeButton("",null)
                .setPositiveButton("", new ExitOkListener(this))
                .setCancelable(false);
        builder.setMessage(message);
        builder.show();
    }

    /**
     * Without a network, this shows a notice whose only button uses ExitOkListener. Otherwise it
     * shows a cancelable query dialog, built once, and asks qcresultquery for the order state.
     * Route 4 is identified by billNo and the other routes by refNo. pollCount rises before each
     * request is sent.
     */
    final void pollOrderResult(){
        if(!StringUtils.isNetworkAvailable(this)){
            showNoticeDialog("");
            return;
        }
        if(queryDialog==null){
            queryDialog = new LoadingDialog(this,"\u6b63\u5728\u67e5\u8be2\u8ba2\u5355\u72b6\u6001...",true);
            queryDialog.setOnCancelListener(new PayTheBillCancelListener(this));
        }
        queryDialog.show();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("",accountId));
        params.add(new BasicNameValuePair("payroute",""+payRoute));
        if(payRoute==4){
            params.add(new BasicNameValuePair("billno",billNo));
        }else {
            params.add(new BasicNameValuePair("refno", refNo));
        }
        pollCount++;
        networkHandler.sendRequest(
                ApiConfig.BASE_URL + "/charge/term/qcresultquery",
                params, 30,new OrderStatusQueryCallback(this));
    }

    /**
     * Hands the same identifier choice (billno for route 4, refno otherwise) to PayRetActivity,
     * then finishes so that back does not return to this screen.
     */
    final void goToPayResult(){
        Intent intent = new Intent(this,PayRetActivity.class);
        intent.putExtra("",accountId);
        if(payRoute==4){
            intent.putExtra("billno",billNo);
        }else {
            intent.putExtra("refno", refNo);
        }
        startActivity(intent);
        finish();
    }

    /**
     * The web page gets refNo and alipayWapUrl, and its result returns under aliPayRequestCode to
     * onActivityResult.
     */
    private void openAliPayWap(){
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        Intent intent = new Intent(this,AliPayWapActivity.class);
        intent.putExtra("refno",refNo);
        intent.putExtra("alipaywapurl",alipayWapUrl);
        startActivityForResult(intent,this.aliPayRequestCode);
    }

    /**
     * Creates the order on the server for the chosen route. bankcardno is null unless a card was
     * picked. The reply goes to PayOrderCallback.
     */
    private void initPayment(){
        if(!StringUtils.isNetworkAvailable(this)){
            showSimpleMessageDialog("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
            return;
        }
        if(loadingDialog==null){
            loadingDialog = LoadingDialog.create(this,"",false);
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
        // An empty account id falls back to the gid value kept in the DAO. If that is empty too,
        // the dialog is dismissed, a toast is shown and no request is sent.
        if(StringUtils.isEmpty(accountId)){
            accountId = keyValueMapDao.getValue(AppKeys.PrefKeys.gid.toString());
            if(StringUtils.isEmpty(accountId)){
                loadingDialog.dismiss();
                Toast.makeText(this,"\u7528\u6237\u4fe1\u606f\u67e5\u8be2\u5931\u8d25!",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if(networkHandler==null) {
            networkHandler = NetworkClient.getInstance();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("",accountId));
        params.add(new BasicNameValuePair("payroute", "" + payRoute));
        params.add(new BasicNameValuePair("amount", String.valueOf(amount)));
        params.add(new BasicNameValuePair("billno", billNo));
        params.add(new BasicNameValuePair("bankcardno", cardNo));
        networkHandler.sendRequest(
                ApiConfig.BASE_URL + "/charge/term/init",
                params, 15,new PayOrderCallback(this));
    }

    /**
     * Asks /account/ispaypwdsetted whether the account has a pay password, with the reply going to
     * PayBillInfoCallback. When offline it returns without any message.
     */
    private void checkPayPasswordSet(){
        if(!StringUtils.isNetworkAvailable(this)){
            return;
        }

        if(loadingDialog==null){
            loadingDialog = new LoadingDialog(this, "",false);
        }
        loadingDialog.show();

        if(networkHandler==null) {
            networkHandler = NetworkClient.getInstance();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("",accountId));

        networkHandler.sendRequest(
                ApiConfig.BASE_URL+"/account/ispaypwdsetted",
                params, 20,new PayBillInfoCallback(this));
    }
}
