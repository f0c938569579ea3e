/*
 * Tests the payment tab, the second fragment of the main screen, which pages bills from
 * getbilldata by bill type and groups them under month headers. frame.bills holds headers as well
 * as bills. PAGE_1's two usable bills in two months give 4 entries; R2's paytime "2024" has no
 * month and is left out. The tests cover fetching the next page from the footer, pull-down
 * refresh, empty and null replies, a missing gid, switching type, and showing the cached first
 * page offline.
 */
package com.mirario.ecampuspay.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirario.ecampuspay.MainActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dao.AppKeys;
import dao.DaoManager;
import util.CacheKeys;
import util.LocalFileUtils;

public class PayMentFrameTest extends ScreenTestBase {
    private static final String PAGE_1 = "{\"pageNo\":1,\"nextPage\":2,\"list\":["
            + "{\"refno\":\"R1\",\"billname\":\"食堂\",\"billstatus\":\"3\",\"amount\":\"12.5\",\"paytime\":\"20241105120000\",\"tradetype\":\"0\",\"tradecode\":\"6601\"},"
            + "{\"refno\":\"R2\",\"billname\":\"坏时间\",\"amount\":\"1\",\"paytime\":\"2024\"},"
            + "{\"refno\":\"R3\",\"billname\":\"充值\",\"billstatus\":\"3\",\"amount\":\"100\",\"paytime\":\"20241020090000\",\"tradetype\":\"1\",\"tradecode\":\"301\"}]}";
    private static final String PAGE_2 = "{\"pageNo\":2,\"nextPage\":3,\"list\":["
            + "{\"refno\":\"R4\",\"billname\":\"浴室\",\"amount\":\"-3\",\"paytime\":\"20240901080000\",\"tradetype\":\"0\"}]}";

    private static PayMentFrame frameOf(MainActivity main) {
        return (PayMentFrame) main.getSupportFragmentManager().getFragments().get(1);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void billsAreGroupedUnderMonthHeaders() throws Exception {
        reply("/billservice/getbilldata", 200, PAGE_1);
        PayMentFrame frame = frameOf(openMain());

        // The first request asks for page 1 of the YKT type with the gid from login.
        assertEquals("gid=g1&pageNo=1&billtype=YKT", sent("/billservice/getbilldata"));
        assertEquals(4, frame.bills.size());
        ListView list = frame.pullDownView.getListView();
        // Entry 0 is the November header, entry 1 is R1, entry 2 is the October header and entry 3
        // is R3.
        assertEquals("11月", rowText(list, 0, R.id.month_txt));
        assertEquals("食堂", rowText(list, 1, R.id.item_name));
        // tradetype 0 gives "-12.50" and tradetype 1 gives "+100.00", each with two decimals.
        assertEquals("-12.50", rowText(list, 1, R.id.item_money));
        assertEquals("交易成功", rowText(list, 1, R.id.item_state));
        assertEquals("10月", rowText(list, 2, R.id.month_txt));
        assertEquals("+100.00", rowText(list, 3, R.id.item_money));
        assertEquals(View.VISIBLE, frame.pullDownView.getVisibility());
    }

    @Test
    public void theFooterFetchesTheNextPageAndPullingDownRefreshes() throws Exception {
        reply("/billservice/getbilldata", 200, PAGE_1);
        MainActivity main = openMain();
        main.findViewById(R.id.tab_payment).performClick();
        PayMentFrame frame = frameOf(main);
        ListView list = frame.pullDownView.getListView();

        reply("/billservice/getbilldata", 200, PAGE_2);
        shadowOf(list).populateItems();
        // The last child is the footer, and clicking it requests pageNo=2.
        list.getChildAt(list.getChildCount() - 1).performClick();
        // PAGE_2 adds a September header and R4, taking 4 entries to 6.
        waitFor(() -> frame.bills.size() == 6);
        assertTrue(sent("/billservice/getbilldata").contains("pageNo=2"));
        assertEquals("9月", rowText(list, 4, R.id.month_txt));
        // R4's amount "-3" keeps a single minus sign.
        assertEquals("-3.00", rowText(list, 5, R.id.item_money));

        reply("/billservice/getbilldata", 200, PAGE_1);
        long now = SystemClock.uptimeMillis();
        // A drag down from y 5 to 300 at the top of the list acts as the pull-to-refresh gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 10, 300, 0));
        // The list stops at the end of the pull with its last rows in view: the refresh replaces
        // the list, with no next page fetched on top of it.
        frame.pullDownView.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The refresh replaces the list with PAGE_1 again, so it goes from 6 entries back to 4.
        waitFor(() -> frame.bills.size() != 6);
        assertEquals(4, frame.bills.size());
        assertTrue(sent("/billservice/getbilldata").contains("pageNo=1"));
    }

    @Test
    public void aReplyWithoutContentOrAPageEndsTheLoadingAndKeepsTheBills() throws Exception {
        reply("/billservice/getbilldata", 200, PAGE_1);
        MainActivity main = openMain();
        main.findViewById(R.id.tab_payment).performClick();
        PayMentFrame frame = frameOf(main);
        ListView list = frame.pullDownView.getListView();

        // A 204 with an empty body adds no bills.
        reply("/billservice/getbilldata", 204, "");
        shadowOf(list).populateItems();
        TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
        footer.performClick();
        // While the request is open the footer shows the loading text, and it returns to "加载更多"
        // once the empty reply is handled.
        assertEquals("正在加载...", footer.getText().toString());
        waitFor(() -> "加载更多".equals(footer.getText().toString()));

        // A body that parses to no page at all.
        reply("/billservice/getbilldata", 200, "null");
        // onRefresh is called directly, and requesting, a static flag on the class, turning false
        // marks the load as finished.
        frame.onRefresh();
        waitFor(() -> !PayMentFrame.requesting);
        // Neither the empty reply nor the null page clears the bills already shown or hides the
        // list.
        assertEquals(4, frame.bills.size());
        assertEquals(View.VISIBLE, frame.pullDownView.getVisibility());
    }

    @Test
    public void aUserWithoutAStoredGidIsToldSoWithoutARequest() throws Exception {
        DaoManager store = login("g1", "u1");
        // With the stored gid removed, opening the main screen gives a toast and records no
        // getbilldata request at all.
        store.putValue(AppKeys.PrefKeys.gid.toString(), null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("用户信息查询失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, sent("/billservice/getbilldata"));
    }

    @Test
    public void switchingTheTypeReloadsAndIsRemembered() throws Exception {
        MainActivity main = openMain();
        PayMentFrame frame = frameOf(main);
        reply("/billservice/getbilldata", 200, PAGE_2);
        // Choosing epay reloads from page 1 of that type, so PAGE_2 alone gives a September header
        // plus R4.
        main.findViewById(R.id.type_epay).performClick();
        waitFor(() -> frame.bills.size() == 2);

        assertEquals("gid=g1&pageNo=1&billtype=epay", sent("/billservice/getbilldata"));
        assertEquals("epay", frame.adapter.getType());
        // The chosen type is remembered under payMentType as "1", not as its name.
        assertEquals("1", frame.preferences.getValue(AppKeys.SavedKeys.payMentType.toString()));
    }

    @Test
    public void offlineTheLastFirstPageIsShownFromTheCache() throws Exception {
        reply("/billservice/getbilldata", 200, PAGE_1);
        openMain();
        // Waits until the first page has been written to the cache file keyed by gid g1 and type
        // YKT.
        waitFor(() -> LocalFileUtils.getCacheFile(CacheKeys.getKey("g1", "YKT")).length() > 0);

        goOffline();
        // After going offline, a fresh main screen fills its four entries from that cache and
        // hides the loading view.
        PayMentFrame offline = frameOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> offline.bills.size() == 4);
        assertEquals(View.GONE, offline.loadingView.getVisibility());
    }
}
