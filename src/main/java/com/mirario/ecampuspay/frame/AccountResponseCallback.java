/*
 * Applies an account response to AccountFrame. On status 200 the JSON body is parsed into an
 * AccountBean, and each non-empty field updates the frame's views and cached fields. Name, card
 * count and card flag are also written to the preferences store, but only when they differ from
 * the frame's current value. The email hint and sex icon are set on every parsed response. A 401
 * hands control to frame.onSessionExpired, and other statuses are ignored.
 */
package com.mirario.ecampuspay.frame;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.gson.Gson;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.AccountBean;

import dao.AppKeys;
import network.HttpResponse;
import network.ResponseCallback;
import util.StringUtils;

class AccountResponseCallback implements ResponseCallback<HttpResponse> {
    final AccountFrame frame;

    AccountResponseCallback(AccountFrame frame) {
        this.frame = frame;
    }

    @Override
    public void callback(HttpResponse response) {
        // Cleared before any status check, so the frame's in-flight flag is reset for every
        // status, including 401 and errors.
        frame.requesting = false;
        if (response.getStatusCode() == 200) {
            String content = response.getBody();
            if (StringUtils.isEmpty(content)) {
                return;
            }
            Gson gson = new Gson();
            AccountBean account;
            try {
                // Parse failures and any exception from the view updates below are caught and
                // printed, which skips the remaining updates for that response.
                account = gson.fromJson(content, AccountBean.class);
                if (account != null) {
                    if (!StringUtils.isEmpty(account.getBalance())) {
                        frame.balance = account.getBalance();
                        frame.balanceText.setText(StringUtils.formatMoney(frame.balance));
                    }
                    if (!StringUtils.isEmpty(account.getAccname())) {
                        // frame.userName is only compared here, never updated by this method; a
                        // differing name is shown and saved under the username preference key.
                        if (!account.getAccname().equals(frame.userName)) {
                            frame.userNameText.setText(account.getAccname());
                            frame.preferences.putValue(AppKeys.PrefKeys.username.toString(), account.getAccname());
                        }
                    }
                    if (!StringUtils.isEmpty(account.getBankcards())) {
                        if (!account.getBankcards().equals(frame.bankCardCount)) {
                            frame.bankCardCount = account.getBankcards();
                            frame.preferences.putValue(AppKeys.PrefKeys.bankcardcnt.toString(), account.getBankcards());
                        }
                    }
                    if (!StringUtils.isEmpty(account.getBankcardflag())) {
                        // The card view and activate prompt are redrawn only when the flag
                        // changes. The new flag is then cached on the frame and saved, so an
                        // identical flag in the next response causes no redraw.
                        if (!account.getBankcardflag().equals(frame.bankCardFlag)) {
                            // A card count that is empty or not numeric counts as nonzero, so the
                            // email hint and sex icon updates that follow still run.
                            if (account.getBankcardflag().equals("1") || "0".equals(account.getBankcards())) {
                                // Opaque black ARGB for the activated card count; the else branch
                                // uses an opaque grey.
                                frame.bankCardText.setTextColor(0xFF000000);
                                frame.bankCardText.setText(account.getBankcards() + "张");
                                frame.activateView.setVisibility(View.GONE);
                            } else {
                                frame.bankCardText.setTextColor(0xFFA2A2A2);
                                frame.bankCardText.setText("前去激活");
                                frame.activateView.setVisibility(View.VISIBLE);
                            }
                            frame.bankCardFlag = account.getBankcardflag();
                            frame.preferences.putValue(AppKeys.PrefKeys.bankcardflag.toString(), account.getBankcardflag());
                        }
                    }
                    // Runs for every parsed account, even when all earlier fields were empty.
                    if (StringUtils.isEmpty(account.getEmail())) {
                        frame.emailHintView.setVisibility(View.VISIBLE);
                    } else {
                        frame.emailHintView.setVisibility(View.GONE);
                    }
                    if (!StringUtils.isEmpty(account.getSex())) {
                        // Any non-empty value other than "男" selects the nvxing icon.
                        if (!"男".equals(account.getSex())) {
                            Drawable nvdrawable = frame.getResources().getDrawable(R.drawable.nvxing);
                            // setCompoundDrawables uses the drawable's own bounds, so they must be
                            // set first or the icon is drawn with empty bounds.
                            nvdrawable.setBounds(0, 0, 34, 34);
                            frame.userNameText.setCompoundDrawables(null, null, nvdrawable, null);
                        } else {
                            Drawable nandrawable = frame.getResources().getDrawable(R.drawable.nanxing);
                            nandrawable.setBounds(0, 0, 34, 34);
                            frame.userNameText.setCompoundDrawables(null, null, nandrawable, null);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response.getStatusCode() == 401) {
            frame.onSessionExpired();
        }
    }
}
