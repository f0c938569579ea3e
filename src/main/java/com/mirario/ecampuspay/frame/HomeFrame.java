/*
 * Shows the home tab: service entries that open screens named in their view tags, and a list of
 * unpaid bills. onResume rebinds billFile whenever ApiConfig.currentUserId differs from the user
 * last shown, shows that file's cached bills at once, then calls loadBills for the server's list.
 * HomeBillCallback receives the reply, and showBills rereads billFile into the list that the
 * adapter already holds. onSessionExpired sends the user to login and clears the device token.
 */
package com.mirario.ecampuspay.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirario.ecampuspay.LoginActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.adapter.PayItemAdapter;
import com.mirario.ecampuspay.bean.PayMentBean;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dao.AppKeys;
import dao.DaoManager;
import network.NetworkClient;
import util.ApiConfig;
import util.LocalFileUtils;
import util.StringUtils;

/**
 * The home tab: the service entries and the user's bills to pay, kept in billFile so that they show at once, and asked of
 * the server again each time the tab opens.
 */
public class HomeFrame extends Fragment implements View.OnClickListener {
    /**
     * Named per user, so each account keeps its own cached bills.
     */
    File billFile;
    private Context context;
    private String userId;
    private View rootView;
    private View emptyText;
    /**
     * The adapter was given this very list, so it is changed in place and never replaced.
     */
    private final List<PayMentBean> bills = new ArrayList<PayMentBean>();
    private PayItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_home, container, false);
        context = rootView.getContext();
        emptyText = rootView.findViewById(R.id.home_bill_empty);
        adapter = new PayItemAdapter(context, bills);
        ((ListView) rootView.findViewById(R.id.home_bill_list)).setAdapter(adapter);
        ViewGroup services = (ViewGroup) rootView.findViewById(R.id.home_services);
        // Every child of home_services gets the click handler, so each one needs a String tag
        // naming an activity class; a missing tag makes onClick fail.
        for (int i = 0; i < services.getChildCount(); i++) {
            services.getChildAt(i).setOnClickListener(this);
        }
        return rootView;
    }

    /** A service entry opens the screen that its tag names. */
    @Override
    public void onClick(View v) {
        // setClassName pairs the tag with this app's package, so the tag must hold a full class
        // name.
        startActivity(new Intent().setClassName(context, (String) v.getTag()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // userId starts null, so the first resume always binds the file and shows the cache. Later
        // resumes do so only after the user changes.
        if (!ApiConfig.currentUserId.equals(userId)) {
            userId = ApiConfig.currentUserId;
            // For user 42, this is the cache file "42_bills.json".
            billFile = LocalFileUtils.getCacheFile(userId + "_bills.json");
            showBills();
        }
        // Runs on every resume, even when the cache was just shown, so the list is refreshed from
        // the server.
        loadBills();
    }

    private void loadBills() {
        if (StringUtils.isNetworkAvailable(context)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("gid", userId));
            // Offline, no request is sent and the cached bills stay on screen.
            NetworkClient.getInstance().sendRequest(ApiConfig.BASE_URL + "/billservice/getunpaidbill", params, 20,
                    new HomeBillCallback(this));
        }
    }

    /** Shows the bills that billFile holds, a JSON list of bills. */
    void showBills() {
        // Cleared first, so a read or parse failure leaves an empty list rather than another
        // user's bills.
        bills.clear();
        try {
            List<PayMentBean> saved = new Gson().fromJson(LocalFileUtils.readText(billFile),
                    new TypeToken<List<PayMentBean>>() {
                    }.getType());
            // Gson returns null for empty input, such as a file with no text yet, so the list then
            // stays empty.
            if (saved != null) {
                bills.addAll(saved);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        // The empty hint shows exactly when no bill was loaded.
        emptyText.setVisibility(bills.size() == 0 ? View.VISIBLE : View.GONE);
    }

    void onSessionExpired() {
        Toast.makeText(context, "用户认证已过期，请重新登录", Toast.LENGTH_SHORT).show();
        Intent i = new Intent(context, LoginActivity.class);
        i.putExtra("need_finish_to_back", true);
        startActivity(i);
        DaoManager preferences = DaoManager.getInstance(context);
        // Guarded so a null DaoManager skips clearing the token instead of throwing.
        if (preferences != null) {
            preferences.putValue(AppKeys.SavedKeys.deviceToken.toString(), null);
        }
    }
}
