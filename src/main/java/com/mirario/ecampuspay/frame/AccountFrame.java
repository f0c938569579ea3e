/*
 * Shows the account tab from stored preferences first, then asks the server for fresh account data
 * each time the tab resumes. onCreateView finds the views, fills them through showStoredValues and
 * wires every row to onClick, which picks the screen to open. onResume reloads the stored values
 * only when DaoManager hands back a different instance, then calls requestAccount. The requesting
 * flag keeps a second request from being sent while it is true. onSessionExpired sends the user to
 * login and clears the saved device token.
 */
package com.mirario.ecampuspay.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mirario.ecampuspay.LoginActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.activity.account.AccountSecurity;
import com.mirario.ecampuspay.activity.account.AmountActivity;
import com.mirario.ecampuspay.activity.account.BindBankCardActivity;
import com.mirario.ecampuspay.activity.account.EmailMngActivity;
import com.mirario.ecampuspay.activity.account.WebviewActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import dao.AppKeys;
import dao.DaoManager;
import network.NetworkClient;
import util.ApiConfig;
import util.StringUtils;

/**
 * The account tab: name, balance and bank cards. The stored values show at once; each time the
 * tab opens the account is asked of the server, and AccountResponseCallback applies the reply.
 * Its rows open the account's screens.
 */
public class AccountFrame extends Fragment implements View.OnClickListener {
    /**
     * Set true just before a request is sent. While it stays true, requestAccount sends nothing,
     * so repeated resumes cannot stack requests.
     */
    boolean requesting = false;
    String balance;
    TextView balanceText;
    String userName;
    TextView userNameText;
    DaoManager preferences;
    String bankCardCount;
    String bankCardFlag;
    TextView bankCardText;
    View activateView;
    View emailHintView;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_account, container, false);
        context = rootView.getContext();
        balanceText = (TextView) rootView.findViewById(R.id.balance_txt);
        userNameText = (TextView) rootView.findViewById(R.id.user_name_txt);
        bankCardText = (TextView) rootView.findViewById(R.id.bank_card_txt);
        activateView = rootView.findViewById(R.id.activate_view);
        emailHintView = rootView.findViewById(R.id.email_hint);
        // Runs before any listener is attached, so the first frame already shows the stored name
        // and card state.
        showStoredValues();
        // Every id listed here must exist in tab_account; a missing one makes findViewById return
        // null and the click wiring throws.
        for (int id : new int[] {R.id.balance_row, R.id.bank_card_row, R.id.activate_view, R.id.email_hint,
                R.id.email_row, R.id.security_row, R.id.web_row}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Anything not matched above falls through to EmailMngActivity, which is how both
        // email_hint and email_row open the email screen.
        Class<?> screen = id == R.id.balance_row ? AmountActivity.class
                : id == R.id.bank_card_row || id == R.id.activate_view ? BindBankCardActivity.class
                : id == R.id.security_row ? AccountSecurity.class
                : id == R.id.web_row ? WebviewActivity.class : EmailMngActivity.class;
        startActivity(new Intent(context, screen));
    }

    private void showStoredValues() {
        // Kept in a field so that onResume can compare instances and requestAccount can read gid
        // and userid.
        preferences = DaoManager.getInstance(context);
        userName = preferences.getValue(AppKeys.PrefKeys.username.toString());
        bankCardCount = preferences.getValue(AppKeys.PrefKeys.bankcardcnt.toString());
        bankCardFlag = preferences.getValue(AppKeys.PrefKeys.bankcardflag.toString());
        userNameText.setText(userName);
        // With no stored count, the text and the activation view keep whatever the layout gave
        // them.
        if (!StringUtils.isEmpty(bankCardCount)) {
            // As AccountResponseCallback shows them: cards not activated offer the activation.
            boolean active = "1".equals(bankCardFlag) || "0".equals(bankCardCount);
            // For example, count "2" with flag "0" shows "前去激活" and the activation view, while
            // count "0" shows "0张" and hides it.
            bankCardText.setText(active ? bankCardCount + "张" : "前去激活");
            activateView.setVisibility(active ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // preferences was already set by onCreateView, so on a normal resume the two match and
        // nothing reloads; only a new DaoManager instance refreshes the stored values.
        if (preferences != DaoManager.getInstance(context)) {
            showStoredValues();
        }
        // Runs on every resume, because the stored values may be stale even when they were just
        // shown.
        requestAccount();
    }

    private void requestAccount() {
        // Skips the request when offline, leaving the stored values on screen.
        if (!requesting && StringUtils.isNetworkAvailable(context)) {
            requesting = true;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("gid", preferences.getValue(AppKeys.KeyName.gid.toString())));
            params.add(new BasicNameValuePair("userid", preferences.getValue(AppKeys.KeyName.userid.toString())));
            // The callback gets this fragment, so it can update the views and call
            // onSessionExpired.
            NetworkClient.getInstance().sendRequest(ApiConfig.BASE_URL + "/account/getaccountinfo", params, 15,
                    new AccountResponseCallback(this));
        }
    }

    void onSessionExpired() {
        Toast.makeText(context, "用户认证已过期，请重新登录", Toast.LENGTH_SHORT).show();
        Intent i = new Intent(context, LoginActivity.class);
        i.putExtra("need_finish_to_back", true);
        startActivity(i);
        // Runs after the login screen starts, so the saved token is null for whatever comes next.
        preferences.putValue(AppKeys.SavedKeys.deviceToken.toString(), null);
    }
}
