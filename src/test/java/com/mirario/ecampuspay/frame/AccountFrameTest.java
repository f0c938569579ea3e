/*
 * Checks the account tab of the main screen. Values already in the DaoManager store returned by
 * login are shown, then replaced on screen and in the store by the getaccountinfo reply. The test
 * seeds the store before openMain() so the screen starts from the stored values.
 */
package com.mirario.ecampuspay.frame;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mirario.ecampuspay.MainActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;

import org.junit.Test;

import dao.AppKeys;
import dao.DaoManager;

public class AccountFrameTest extends ScreenTestBase {

    @Test
    public void storedValuesShowAtOnceAndChangedOnesAreSaved() throws Exception {
        DaoManager store = login("g1", "u1");
        store.putValue(AppKeys.PrefKeys.username.toString(), "旧名");
        store.putValue(AppKeys.PrefKeys.bankcardcnt.toString(), "2");
        store.putValue(AppKeys.PrefKeys.bankcardflag.toString(), "0");
        // The reply renames the user and sets bankcardflag to 1, which turns the card line into a
        // count and hides the activation view.
        reply("/account/getaccountinfo", 200,
                "{\"accname\":\"张三\",\"balance\":\"126.5\",\"bankcards\":\"2\",\"bankcardflag\":\"1\",\"sex\":\"女\"}");
        MainActivity main = openMain();

        assertEquals("gid=g1&userid=u1", sent("/account/getaccountinfo"));
        // Balance 126.5 is shown with two decimals.
        assertEquals("126.50", text(main, R.id.balance_txt));
        assertEquals("张三", text(main, R.id.user_name_txt));
        // The reply's name is written back to the store, replacing the seeded one.
        assertEquals("张三", store.getValue(AppKeys.PrefKeys.username.toString()));
        assertEquals("2张", text(main, R.id.bank_card_txt));
        assertEquals("1", store.getValue(AppKeys.PrefKeys.bankcardflag.toString()));
        assertEquals(View.GONE, main.findViewById(R.id.activate_view).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.email_hint).getVisibility());
    }

    @Test
    public void storedCardsNotActivatedOfferTheActivation() throws Exception {
        DaoManager store = login("g1", "u1");
        // One stored card with flag 0 means a card not yet activated, so the card line offers
        // activation and the activate view is shown.
        store.putValue(AppKeys.PrefKeys.bankcardcnt.toString(), "1");
        store.putValue(AppKeys.PrefKeys.bankcardflag.toString(), "0");
        MainActivity main = openMain();
        assertEquals("前去激活", text(main, R.id.bank_card_txt));
        assertEquals(View.VISIBLE, main.findViewById(R.id.activate_view).getVisibility());
    }
}
