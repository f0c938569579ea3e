/*
 * Robolectric tests drive the electricity and water bill screens through their level-by-level room
 * choice and on to the pay screen. Replies for every level are registered up front. choose waits
 * for a level's list to load, picks an item from the latest list dialog and idles the main looper
 * so the pick's handler runs before the next level is queried. Sent request bodies show which
 * parent ids each level query carried. The water tests also check that a chosen room is saved
 * through DaoManager and offered again without asking the server.
 */
package com.mirario.ecampuspay.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import dao.AppKeys;
import dao.DaoManager;
import network.HttpResponse;

public class UtilityBillScreensTest extends ScreenTestBase {

    /** Waits for the list dialog that loaded shows, and picks its item. */
    private static void choose(BooleanSupplier loaded, int item) throws InterruptedException {
        waitFor(loaded);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(dialog).clickOnItem(item);
        // Idling lets the click's handling, and any next-level request it starts, run before the
        // caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers replies for all five levels at once, opens the area row and picks the first area,
     * so each test starts with the district list loading.
     */
    private EleBillActivity electricity() throws Exception {
        login("g1", "u1");
        // Two areas, so a test can later pick the second one and check that its id is sent.
        reply("/elecfee/queryarea", 200, "[{\"id\":\"1\",\"name\":\"东校区\"},{\"id\":\"2\",\"name\":\"西校区\"}]");
        reply("/elecfee/querydistricts", 200, "[{\"id\":\"11\",\"name\":\"桃园\"}]");
        reply("/elecfee/querybuilds", 200, "[{\"id\":\"111\",\"name\":\"3号楼\"}]");
        reply("/elecfee/queryfloors", 200, "[{\"id\":\"1113\",\"name\":\"3层\"}]");
        reply("/elecfee/queryrooms", 200, "[{\"id\":\"111301\",\"name\":\"301\"},{\"id\":\"111302\",\"name\":\"302\"}]");
        EleBillActivity screen = Robolectric.buildActivity(EleBillActivity.class).setup().get();
        screen.findViewById(R.id.schoolear_linear).performClick();
        choose(() -> screen.schoolAreaNames != null, 0);
        return screen;
    }

    @Test
    public void theRoomIsChosenLevelByLevelThenRecharged() throws Exception {
        EleBillActivity screen = electricity();
        choose(() -> screen.districtNames != null, 0);
        choose(() -> screen.buildNames != null, 0);
        choose(() -> screen.floorNames != null, 0);
        choose(() -> screen.roomNames != null, 1);
        // The room query carries the ids of all four earlier choices in order.
        assertEquals("areaId=1&districtId=11&buildId=111&floorId=1113", sent("/elecfee/queryrooms"));
        assertEquals("302", text(screen, R.id.room_txt));

        screen.findViewById(R.id.nextBtn).performClick();
        // The recharge screen gets the room and building ids plus the chosen names for display.
        Intent next = nextStarted();
        assertEquals(EleBillRechargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("111302", next.getStringExtra("roomId"));
        assertEquals("111", next.getStringExtra("buildId"));
        assertEquals("东校区", next.getStringExtra("choosedSchoolArea"));
        assertEquals("3层", next.getStringExtra("choosedFloor"));
    }

    @Test
    public void aMissingLevelIsRefusedAndAfterCleaningTheChoiceStartsAnew() throws Exception {
        EleBillActivity screen = electricity();
        waitFor(() -> screen.districtNames != null);
        // Dismissing the district list leaves no district chosen.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Opening the floor row, and then pressing next, without the levels above each give a
        // toast; that makes the two counted, with no floor query and no next screen.
        screen.findViewById(R.id.floor_linear).performClick();
        screen.findViewById(R.id.nextBtn).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(nextStarted());
        assertNull(sent("/elecfee/queryfloors"));

        // Cleaning drops the bill being built, so choosing begins again from the area.
        screen.findViewById(R.id.clean_btn).performClick();
        assertNull(screen.bill);
        screen.findViewById(R.id.schoolear_linear).performClick();
        // The predicate is simply true, so no load is waited for before the pick.
        choose(() -> true, 1);
        assertEquals("西校区", text(screen, R.id.schoolarea_txt));
        // Picking the second area asks for its districts with areaId 2.
        waitFor(() -> screen.districts != null);
        assertEquals("areaId=2", sent("/elecfee/querydistricts"));
    }

    @Test
    public void aReplyAfterTheLoadWasCancelledIsDropped() throws Exception {
        login("g1", "u1");
        EleBillActivity screen = Robolectric.buildActivity(EleBillActivity.class).setup().get();
        screen.findViewById(R.id.schoolear_linear).performClick();
        // Cancelling the progress dialog marks the query as cancelled while its request is still
        // in flight.
        screen.progressDialog.cancel();
        // Waits for that request to be answered, so the flag is checked after the real reply.
        waitForReply("/elecfee/queryarea");
        assertTrue(screen.queryCancelled);

        // A late reply handed to the handler by hand must be ignored, so no area names are set.
        new SchoolAreaResponseHandler(screen).callback(new HttpResponse(200, "[{\"id\":\"1\",\"name\":\"东校区\"}]"));
        assertNull(screen.schoolAreaNames);
    }

    private EleBillRechargeActivity recharge() throws Exception {
        login("g1", "u1");
        // The remaining fee comes back as "35.2" and is shown with two decimals as 35.20元.
        reply("/elecfee/queryrestfee", 200, "{\"restfee\":\"35.2\"}");
        Intent intent = new Intent(app, EleBillRechargeActivity.class).putExtra("areaId", "1").putExtra("buildId", "111")
                .putExtra("roomId", "111301").putExtra("choosedBuild", "3号楼").putExtra("choosedRoom", "301");
        EleBillRechargeActivity screen = Robolectric.buildActivity(EleBillRechargeActivity.class, intent).setup().get();
        // Returns once the remaining-fee query has finished.
        waitFor(() -> !screen.progressDialog.isShowing());
        return screen;
    }

    @Test
    public void theRechargeScreenShowsTheRoomAndItsFeeAndPaysTheAmount() throws Exception {
        EleBillRechargeActivity screen = recharge();
        assertEquals("gid=g1&areaId=1&buildId=111&roomId=111301", sent("/elecfee/queryrestfee"));
        assertEquals("3号楼", text(screen, R.id.build_txt));
        assertEquals("35.20元", text(screen, R.id.restfee_txt));

        reply("/elecfee/payinit", 200, "{\"retcode\":\"0\",\"billno\":\"E1\"}");
        ((EditText) screen.findViewById(R.id.amount_edit)).setText("20");
        screen.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> !screen.progressDialog.isShowing());
        // The typed amount "20" is sent as 20.00, after the room's ids.
        assertEquals("gid=g1&areaId=1&buildId=111&roomId=111301&amount=20.00", sent("/elecfee/payinit"));
        Intent pay = nextStarted();
        assertEquals(PayTheBillActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("E1", pay.getStringExtra("billno"));
        // The pay screen receives the amount as a double alongside the bill number from payinit.
        assertEquals(20.0, pay.getDoubleExtra("amount", 0), 0);
        assertEquals("g1", pay.getStringExtra(""));
    }

    @Test
    public void aMissingAmountOrARefusedOrderIsShown() throws Exception {
        EleBillRechargeActivity screen = recharge();
        // Pressing pay with an empty amount is refused with a dialog before any request is made.
        screen.findViewById(R.id.pay_btn).performClick();
        assertEquals("请输入充值金额", dialogMessage());

        // Any retcode other than 0 shows the server's retmsg and opens nothing.
        reply("/elecfee/payinit", 200, "{\"retcode\":\"9\",\"retmsg\":\"房间已停电\"}");
        ((EditText) screen.findViewById(R.id.amount_edit)).setText("20");
        screen.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> "房间已停电".equals(dialogMessage()));
        assertNull(nextStarted());
    }

    @Test
    public void theWaterRoomIsChosenLevelByLevelSavedAndReused() throws Exception {
        DaoManager dao = login("g1", "u1");
        // Two levels are offered; the first location query has no parent id, and the second uses
        // the chosen building's id.
        reply("/lifebill/thirdparty/querylocationlevel", 200, "[{\"name\":\"楼栋\",\"levelnum\":1},{\"name\":\"房间\",\"levelnum\":2}]");
        reply("/lifebill/thirdparty/querylocation", 200, "[{\"id\":\"b3\",\"name\":\"3号楼\"}]");
        WaterFeeActivity screen = Robolectric.buildActivity(WaterFeeActivity.class).setup().get();
        waitFor(() -> "gid=g1&levelnum=1&pid=".equals(sent("/lifebill/thirdparty/querylocation"))
                && !screen.progressDialog.isShowing());
        // Registered before the building is picked, so the pick's room query gets this reply.
        reply("/lifebill/thirdparty/querylocation", 200, "[{\"id\":\"r301\",\"name\":\"301\"}]");
        choose(() -> true, 0);
        choose(() -> "gid=g1&levelnum=2&pid=b3".equals(sent("/lifebill/thirdparty/querylocation"))
                && !screen.progressDialog.isShowing(), 0);
        // The room label joins the building and room names.
        assertEquals("3号楼301", text(screen, R.id.room));
        screen.findViewById(R.id.next_btn).performClick();
        Intent bills = nextStarted();
        assertEquals("r301", bills.getStringExtra("pid"));
        // The bills screen gets the room's id and its level number as strings.
        assertEquals("2", bills.getStringExtra("levelnum"));
        assertEquals("3号楼301", dao.getValue(AppKeys.SavedKeys.lastWaterRoomName.toString()));

        // The saved room is shown at once by a new screen, and next reuses its id.
        WaterFeeActivity again = Robolectric.buildActivity(WaterFeeActivity.class).setup().get();
        assertEquals("3号楼301", text(again, R.id.room));
        assertNull(again.progressDialog); // nothing asked of the server
        again.findViewById(R.id.next_btn).performClick();
        assertEquals("r301", nextStarted().getStringExtra("pid"));
    }

    /** The first option of the list dialog shown last, or null. */
    private static String firstOption() {
        // Only a dialog that is still showing counts; an item is read as its string form.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView options = dialog == null || !dialog.isShowing() ? null : dialog.getListView();
        return options == null ? null : String.valueOf(options.getAdapter().getItem(0));
    }

    @Test
    public void aFailedWaterLevelIsLoadedAgainAndAReselectionMustBeFinished() throws Exception {
        login("g1", "u1");
        reply("/lifebill/thirdparty/querylocationlevel", 200, "[{\"name\":\"楼栋\",\"levelnum\":1},{\"name\":\"房间\",\"levelnum\":2}]");
        reply("/lifebill/thirdparty/querylocation", 200, "[{\"id\":\"b3\",\"name\":\"3号楼\"}]");
        WaterFeeActivity screen = Robolectric.buildActivity(WaterFeeActivity.class).setup().get();
        waitFor(() -> "3号楼".equals(firstOption()));
        // The room-level query fails, so the month-start message is shown and no room is chosen.
        reply("/lifebill/thirdparty/querylocation", 500, "");
        choose(() -> true, 0);
        waitFor(() -> "查询失败了，每月1号-5号开始缴纳水费".equals(dialogMessage()));
        // The room row asks for the rooms again, not offering the buildings under the rooms' title.
        reply("/lifebill/thirdparty/querylocation", 200, "[{\"id\":\"r301\",\"name\":\"301\"}]");
        screen.findViewById(R.id.room_lay).performClick();
        choose(() -> "301".equals(firstOption()), 0);
        assertEquals("3号楼301", text(screen, R.id.room));

        reply("/lifebill/thirdparty/querylocation", 200, "[{\"id\":\"b3\",\"name\":\"3号楼\"}]");
        // The right button resets the room choice, so the room row offers buildings again.
        screen.findViewById(R.id.right_btn).performClick();
        screen.findViewById(R.id.room_lay).performClick();
        choose(() -> "3号楼".equals(firstOption()), 0);
        // Picking only a building leaves the choice unfinished, so next is refused with a dialog
        // and nothing starts.
        waitFor(() -> !screen.progressDialog.isShowing());
        screen.findViewById(R.id.next_btn).performClick();
        assertEquals("房间信息未完成选择", dialogMessage());
        assertNull(nextStarted());
    }

    @Test
    public void theRoomsWaterBillsAreListedAndATappedOneIsPaid() throws Exception {
        login("g1", "u1");
        reply("/lifebill/thirdparty/querybills", 200, "[{\"billid\":\"w1\",\"name\":\"3月水费\",\"amount\":\"12.50\"}]");
        reply("/lifebill/paylifebillinit", 200, "{\"retcode\":\"0\",\"billno\":\"W1\"}");
        Intent intent = new Intent(app, WaterFeesActivity.class).putExtra("pid", "r301").putExtra("levelnum", "2")
                .putExtra("room", "3号楼301");
        WaterFeesActivity screen = Robolectric.buildActivity(WaterFeesActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.pay_listview);
        // Waits until the one listed bill is in the adapter.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("gid=g1&locationid=r301&levelnum=2", sent("/lifebill/thirdparty/querybills"));

        // Building the row's view and clicking it starts payment for that bill.
        list.getAdapter().getView(0, null, list).performClick();
        waitFor(() -> !screen.progressDialog.isShowing());
        assertEquals("gid=g1&billid=w1", sent("/lifebill/paylifebillinit"));
        Intent pay = nextStarted();
        assertEquals(PayTheBillActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("W1", pay.getStringExtra("billno"));
        // The bill's amount "12.50" reaches the pay screen as 12.5.
        assertEquals(12.5, pay.getDoubleExtra("amount", 0), 0);
        assertEquals("g1", pay.getStringExtra(""));
    }
}
