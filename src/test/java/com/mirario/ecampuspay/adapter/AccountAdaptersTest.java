/*
 * Binds each account list adapter to beans parsed from JSON and checks the row views it builds,
 * using real layouts inflated under Robolectric into a FrameLayout parent. Each test passes an
 * earlier row back as convertView for a later position. This shows the adapters reuse the view and
 * overwrite or clear every field, rather than leaving the previous bean's values behind.
 */
package com.mirario.ecampuspay.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.AmountBean;
import com.mirario.ecampuspay.bean.LostCardBean;
import com.mirario.ecampuspay.domain.RechargeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import util.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class AccountAdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(app);

    private static <T> List<T> beans(Class<T> type, String... json) {
        // Gson cannot be given a List<T> class, so the JSON strings are joined into one array, for
        // example "[{...},{...}]", and parsed to T[] using the class of an empty T array.
        T[] list = new Gson().fromJson("[" + String.join(",", json) + "]", (Class<T[]>) java.lang.reflect.Array.newInstance(type, 0).getClass());
        return Arrays.asList(list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void transactionRowsShowAmountAndBalance() {
        AccountAmountAdapter adapter = new AccountAmountAdapter(app, beans(AmountBean.class,
                "{\"subject\":\"食堂\",\"amount\":\"-12.5\",\"date\":\"2024-03-05\",\"balance\":\"87.5\"}",
                "{\"subject\":\"充值\",\"amount\":\"100\",\"date\":\"2024-03-06\",\"balance\":\"187.5\"}"));
        // A null convertView makes the adapter inflate a new row.
        View row = adapter.getView(0, null, parent);
        assertEquals("食堂", text(row, R.id.item_name));
        // "-12.5" is shown with two decimals as "-12.50", while "100" below becomes "100.00" with
        // no plus sign added.
        assertEquals("-12.50", text(row, R.id.item_amount));
        assertEquals("2024-03-05", text(row, R.id.item_date));
        assertEquals("余额:87.50", text(row, R.id.item_balance));
        // Handing the first row back for position 1 must return that same view, now holding the
        // second bean's values.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("100.00", text(row, R.id.item_amount));
    }

    @Test
    public void campusCardRowsShowTheStateAndClearWhatIsMissing() {
        // The first card has both frozeflag and lossflag set, yet shows the lost state, so loss
        // takes precedence over frozen.
        AccountCardListAdapter adapter = new AccountCardListAdapter(app, beans(LostCardBean.class,
                "{\"cardphytypename\":\"校园卡\",\"showcardno\":\"1234\",\"balance\":\"5\",\"frozeflag\":\"1\",\"lossflag\":\"1\"}",
                "{\"cardphytypename\":\"副卡\",\"frozeflag\":\"1\"}",
                "{\"cardphytypename\":\"临时卡\",\"lossflag\":\"0\"}"));
        View row = adapter.getView(0, null, parent);
        assertEquals("已挂失", text(row, R.id.item_state));
        assertEquals("卡号 1234", text(row, R.id.item_cardno));
        assertEquals("余额 5.00", text(row, R.id.item_amount));
        adapter.getView(1, row, parent);
        assertEquals("已冻结", text(row, R.id.item_state));
        // The second card has no card number or balance, so the reused row's "1234" and "5.00"
        // must be cleared to empty strings, not kept.
        assertEquals("", text(row, R.id.item_cardno));
        assertEquals("", text(row, R.id.item_amount));
        adapter.getView(2, row, parent);
        // lossflag "0" with no frozeflag gives the normal state.
        assertEquals("正常", text(row, R.id.item_state));
        assertEquals("临时卡", text(row, R.id.item_name));
    }

    @Test
    public void bankCardRowsShowTheLastFourDigitsAndAKnownBanksLogo() {
        BankCardAdapter adapter = new BankCardAdapter(app, beans(RechargeType.class,
                "{\"id\":7,\"bankname\":\"工商银行\",\"bankcardno\":\"6222001234567890\",\"bankcode\":\"ICBC\"}",
                "{\"id\":8,\"bankname\":\"农业银行\",\"bankcardno\":\"123\",\"bankcode\":\"ABC\"}"));
        // BANK_LOGOS is a static map, so the ICBC entry is added only for this test and removed in
        // finally, even when an assertion fails.
        ApiConfig.BANK_LOGOS.put("ICBC", R.drawable.success);
        try {
            View row = adapter.getView(0, null, parent);
            assertEquals("工商银行", text(row, R.id.item_name));
            // Only the last four digits of 6222001234567890 are shown, which gives 7890.
            assertEquals("尾号7890  储蓄卡", text(row, R.id.item_no));
            assertEquals(View.VISIBLE, row.findViewById(R.id.bank_logo).getVisibility());
            // The item id is the bean's id field, 8 for the second card, not its position 1.
            assertEquals(8, adapter.getItemId(1));
            adapter.getView(1, row, parent);
            // A card number of only three digits, "123", leaves the suffix empty, and ABC has no
            // logo entry, so the logo is hidden.
            assertEquals("尾号  储蓄卡", text(row, R.id.item_no));
            assertEquals(View.GONE, row.findViewById(R.id.bank_logo).getVisibility());
        } finally {
            ApiConfig.BANK_LOGOS.remove("ICBC");
        }
    }

    @Test
    public void onlyTheCheckedRechargeCardIsMarked() {
        RechargeTypeAdapter adapter = new RechargeTypeAdapter(app, beans(RechargeType.class,
                "{\"id\":7,\"bankname\":\"工商银行\",\"bankcardno\":\"6222001234567890\",\"checked\":true}",
                "{\"id\":8,\"bankname\":\"农业银行\",\"bankcardno\":\"6228001234561234\"}"), false);
        View row = adapter.getView(0, null, parent);
        TextView name = (TextView) row.findViewById(R.id.item_name);
        assertEquals("工商银行储蓄卡(尾号7890)", name.getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable, which marks the bean with
        // checked true.
        assertNotNull(name.getCompoundDrawables()[2]);
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("农业银行储蓄卡(尾号1234)", name.getText().toString());
        // The second bean has no checked field, so the reused row must drop the marker it showed
        // for the first one.
        assertNull(name.getCompoundDrawables()[2]);
    }
}
