/*
 * Entry screen. It first restores the current user from UserIdLoader when none is held in memory,
 * and if there is still none it opens login and closes. Otherwise it adds all four tab fragments
 * into one container and switches tabs by showing one and hiding the rest.
 */
package com.mirario.ecampuspay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mirario.ecampuspay.frame.AccountFrame;
import com.mirario.ecampuspay.frame.HomeFrame;
import com.mirario.ecampuspay.frame.MessageFrame;
import com.mirario.ecampuspay.frame.PayMentFrame;

import dao.UserIdLoader;
import util.ApiConfig;
import util.StringUtils;

/**
 * The start: the four tabs, one shown at a time. Without a user it opens the login screen.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The order matches the tabs array, since a shared index links each tab view to its fragment.
     */
    private final Fragment[] frames = {new HomeFrame(), new PayMentFrame(), new MessageFrame(), new AccountFrame()};
    private View[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (StringUtils.isEmpty(ApiConfig.currentUserId)) {
            String userId = new UserIdLoader(this).load();
            // A null load becomes an empty string, so the check below catches it.
            ApiConfig.currentUserId = userId == null ? "" : userId;
        }
        if (StringUtils.isEmpty(ApiConfig.currentUserId)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returning before setContentView leaves tabs null, and nothing below runs for this
            // instance.
            return;
        }
        setContentView(R.layout.activity_main);
        tabs = new View[]{findViewById(R.id.tab_home), findViewById(R.id.tab_payment),
                findViewById(R.id.tab_message), findViewById(R.id.tab_account)};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < frames.length; i++) {
            tabs[i].setOnClickListener(this);
            // Every fragment is added once. Tabs later toggle visibility instead of replacing
            // fragments, so each fragment keeps its views.
            transaction.add(R.id.main_content, frames[i]);
        }
        // commitNow makes the adds take effect before showTab hides and shows the fragments.
        transaction.commitNow();
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < frames.length; i++) {
            tabs[i].setSelected(i == index);
            if (i == index) {
                transaction.show(frames[i]);
            } else {
                transaction.hide(frames[i]);
            }
        }
        transaction.commitNow();
    }
}
