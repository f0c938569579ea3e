/*
 * Lets the user pick a room for an electricity fee top-up through five cascading levels: school
 * area, district, building, floor and room. Tapping a level row first checks that every level
 * above it has an id stored in bill. It then either shows the cached list for that level or asks
 * the server for it, sending the ids chosen so far and handing the reply to a per-level response
 * handler that is given this activity. Chosen ids live in the shared EleBillBean and chosen names
 * in the chosen… fields, and clearLevelsFrom wipes a level together with every level below it. The
 * next button checks that all five ids are set before it opens the recharge screen.
 */
package com.mirario.ecampuspay.activity.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.EleBillBean;
import com.mirario.ecampuspay.bean.SchoolAreaBean;
import com.mirario.ecampuspay.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import network.NetworkClient;
import util.ApiConfig;
import util.StringUtils;

public class EleBillActivity extends BaseActivity implements View.OnClickListener {

    private View backBtn;
    private View cleanBtn;

    /**
     * Display names for the room dialog. Like the other name arrays, it is only read by its
     * show…Dialog method, which shows nothing while the array is null or empty.
     */
    String[] roomNames;
    private View schoolAreaLinear;
    private View districtLinear;
    private View buildLinear;
    private View floorLinear;
    private View roomLinear;
    private View nextBtn;

    /**
     * Lists loaded for each level. A non-null list lets a load… call made with checkCache true
     * skip the request, and clearLevelsFrom sets the lists back to null.
     */
    List<SchoolAreaBean> schoolAreas;
    List<SchoolAreaBean> districts;
    List<SchoolAreaBean> builds;
    List<SchoolAreaBean> floors;
    List<SchoolAreaBean> rooms;

    /**
     * Names picked at each level; goToRecharge passes all five to the recharge screen as extras.
     */
    String chosenSchoolArea;
    String chosenDistrict;
    String chosenBuild;
    String chosenFloor;
    String chosenRoom;

    View restFeeLinear;

    /**
     * One progress dialog is shared by every level. It is built on first use with the cancel
     * listener of whichever level built it, and every later request reuses that same dialog and
     * listener.
     */
    ProgressDialog progressDialog;

    TextView schoolAreaText;
    TextView districtText;
    TextView buildText;
    TextView floorText;
    TextView roomText;
    TextView restFeeText;

    /**
     * Holds the ids chosen at each level and is the precondition checked by every load method and
     * by goToRecharge. The clean button sets it to null, after which every level below the school
     * area stops at its first check.
     */
    EleBillBean bill;

    /**
     * Each builder is created lazily, once, and re-bound to the current names every time its
     * dialog is shown.
     */
    private AlertDialog.Builder schoolAreaDialog;
    private AlertDialog.Builder districtDialog;
    private AlertDialog.Builder buildDialog;
    private AlertDialog.Builder floorDialog;
    private AlertDialog.Builder roomDialog;

    String[] schoolAreaNames;
    String[] districtNames;
    String[] buildNames;
    String[] floorNames;
    /**
     * Shared by all five levels; every request sets it back to false before it is sent.
     */
    boolean queryCancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elebill);

        // initData runs before the views are wired, so networkHandler exists before any click can
        // send a request.
        initData();
        initToolbar();
    }

    private void initToolbar() {
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        cleanBtn = findViewById(R.id.clean_btn);

        // With no network, initViews is never called. The row fields stay null and have no
        // listeners, so only the back button reacts; the clean button is hidden as well.
        if (!StringUtils.isNetworkAvailable(this)) {
            View noNetworkView = findViewById(R.id.no_network_view);
            noNetworkView.setVisibility(View.VISIBLE);
            cleanBtn.setVisibility(View.GONE);
        } else {
            initViews();
        }

    }

    private void initData() {
        bill = new EleBillBean();
        // networkHandler is inherited and only fetched here if it has not already been set.
        if (networkHandler == null) {
            networkHandler = NetworkClient.getInstance();
        }

    }

    private void initViews() {
        nextBtn = findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);

        schoolAreaLinear = findViewById(R.id.schoolear_linear);
        schoolAreaLinear.setOnClickListener(this);
        schoolAreaText = (TextView) findViewById(R.id.schoolarea_txt);

        cleanBtn.setOnClickListener(this);

        districtLinear = findViewById(R.id.area_linear);
        districtLinear.setOnClickListener(this);
        districtText = (TextView) findViewById(R.id.area_txt);

        buildLinear = findViewById(R.id.build_num_linear);
        buildLinear.setOnClickListener(this);
        buildText = (TextView) findViewById(R.id.build_txt);

        floorLinear = findViewById(R.id.floor_linear);
        floorLinear.setOnClickListener(this);
        floorText = (TextView) findViewById(R.id.floor_txt);

        roomLinear = findViewById(R.id.bill_room_linear);
        roomLinear.setOnClickListener(this);
        roomText = (TextView) findViewById(R.id.room_txt);

        restFeeText = (TextView) findViewById(R.id.restfee_txt);
        restFeeLinear = findViewById(R.id.restfee_linear);
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) { // 返回
            finish();
        } else if (v == cleanBtn) {
            schoolAreaText.setText(null); // 校区
            districtText.setText(null); // 园区
            buildText.setText(null); // 楼栋
            floorText.setText(null); // 楼层
            roomText.setText(null); // 寝室
            // The displayed choices are wiped and bill is dropped, but the loaded lists and name
            // arrays are kept. A later school-area tap therefore reuses the cached names without a
            // request.
            bill = null;
            restFeeText.setText(null);
            restFeeLinear.setVisibility(View.GONE);
        } else if (v == nextBtn) {
            goToRecharge();
        } else if (v == schoolAreaLinear) {
            loadSchoolAreas();
        } else if (v == districtLinear) {
            loadDistricts(true);
        } else if (v == buildLinear) {
            loadBuilds(true);
        } else if (v == floorLinear) {
            loadFloors(true);
        } else if (v == roomLinear) {
            loadRooms(true);

        }
    }

    /**
     * Clears the chosen levels from the given one down (1 district, 2 building, 3 floor, 4 room):
     * their ids, names, texts and loaded lists.
     */
    final void clearLevelsFrom(int level) {
        // The cases have no break, so each falls into the next. For example, level 1 clears
        // district, building, floor and room, and level 3 clears floor and room. A 4, or any value
        // that is not 1, 2 or 3, reaches only the default and clears just the room.
        switch (level) {
            case 1:
                bill.setDistrictId(null);
                chosenDistrict = null;
                districtText.setText(null);
                districts = null;
            case 2:
                bill.setBuildId(null);
                chosenBuild = null;
                buildText.setText(null);
                builds = null;
            case 3:
                bill.setFloorId(null);
                chosenFloor = null;
                floorText.setText(null);
                floors = null;
            default:
                bill.setRoomId(null);
                chosenRoom = null;
                roomText.setText(null);
                rooms = null;
        }
    }

    final void showSchoolAreaDialog() {
        // The builder gets an empty title and a cancel button with no action; its items are set
        // fresh on each show, so the user always sees the latest loaded names.
        if (schoolAreaDialog == null) {
            schoolAreaDialog = new AlertDialog.Builder(this).setTitle("")
                    .setNegativeButton("", null);
        }
        // A missing or empty list shows no dialog at all and gives no message.
        if (schoolAreaNames == null || schoolAreaNames.length == 0) {
            return;
        }

        schoolAreaDialog.setItems(schoolAreaNames,
                new SchoolAreaSelectListener(this));
        schoolAreaDialog.show();
    }

    private void loadSchoolAreas() {

        // Cached school areas are shown before the network is checked. The deeper levels check the
        // network first, so offline they report no network even when their list is cached.
        if (schoolAreaNames != null && schoolAreaNames.length > 0) {// 已加载过校区
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showSchoolAreaDialog();
        } else if (!StringUtils.isNetworkAvailable(this)) {// 未加载过校区、且无网络时监测
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showSimpleMessageDialog("亲，没有网络哦");
        } else {
            queryCancelled = false;

            // Only the first load to run builds the dialog, so SchoolAreaCancelListener is
            // attached only if school areas are the first level requested.
            if (progressDialog == null) {
                progressDialog = LoadingDialog.create(this, "", true);
                progressDialog
                        .setOnCancelListener(new SchoolAreaCancelListener(this));
            }
            progressDialog.show();
            // School areas are requested with no parameters. The shared timeout-style argument 15
            // and a response handler that holds this activity are passed the same way for every
            // level.
            networkHandler.sendRequest(ApiConfig.BASE_URL+"/elecfee/queryarea",
                    null, 15,
                    new SchoolAreaResponseHandler(this));

        }

    }

    final void showDistrictDialog() {
        if (districtDialog == null) {
            districtDialog = new AlertDialog.Builder(this).setTitle("")
                    .setNegativeButton("", null);
        }
        if (districtNames == null || districtNames.length == 0) {
            return;
        }

        districtDialog.setItems(districtNames, new DistrictSelectListener(this));
        districtDialog.show();
    }

    /**
     * With checkCache true, an already loaded districts list is shown without a request. With
     * false, the server is always asked, and the flag is also passed on to the response handler.
     */
    final void loadDistricts(boolean checkCache) {
        // A district needs a chosen school area first. bill is also null after the clean button,
        // and in that case this check stops the call.
        if (bill == null || StringUtils.isEmpty(bill.getAreaId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        // The network is checked before the cache, so with no network the toast is shown even when
        // districts is already loaded.
        if (!StringUtils.isNetworkAvailable(this)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(this, "未检测到网络，请确认是否开启!",
                    Toast.LENGTH_SHORT).show();
        } else if (districts != null && checkCache) {
            showDistrictDialog();
        } else {
            queryCancelled = false;

            if (progressDialog == null) {
                progressDialog = LoadingDialog.create(this, "", true);
                progressDialog
                        .setOnCancelListener(new DistrictCancelListener(this));
            }
            progressDialog.show();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Only the school area id is sent here; each deeper level adds the id chosen at the
            // level above, so rooms are queried with all four parent ids.
            params.add(new BasicNameValuePair("areaId", bill.getAreaId()));
            networkHandler.sendRequest(ApiConfig.BASE_URL+"/elecfee/querydistricts", params,
                    15, new DistrictResponseHandler(this, checkCache));
        }
    }

    final void showBuildDialog() {
        if (buildDialog == null) {
            buildDialog = new AlertDialog.Builder(this).setTitle("")
                    .setNegativeButton("", null);
        }
        if (buildNames == null || buildNames.length == 0) {
            return;
        }

        buildDialog.setItems(buildNames, new BuildSelectListener(this));
        buildDialog.show();

    }

    final void loadBuilds(boolean checkCache) {
        if (bill == null || StringUtils.isEmpty(bill.getAreaId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        // Parent ids are checked from the top down, so the highest missing level stops the call
        // first.
        if (StringUtils.isEmpty(bill.getDistrictId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!StringUtils.isNetworkAvailable(this)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(this, "未检测到网络，请确认是否开启!",
                    Toast.LENGTH_SHORT).show();
        } else if (builds != null && checkCache) {
            showBuildDialog();
        } else {
            queryCancelled = false;

            if (progressDialog == null) {
                progressDialog = LoadingDialog.create(this, "", true);
                progressDialog
                        .setOnCancelListener(new BuildCancelListener(this));
            }
            progressDialog.show();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("areaId", bill.getAreaId()));
            // The building query is keyed by both school area and district ids.
            params.add(new BasicNameValuePair("districtId", bill
                    .getDistrictId()));

            networkHandler.sendRequest(ApiConfig.BASE_URL+"/elecfee/querybuilds", params,
                    15, new BuildResponseHandler(this, checkCache));
        }
    }

    final void showFloorDialog() {
        if (floorDialog == null) {
            floorDialog = new AlertDialog.Builder(this).setTitle("")
                    .setNegativeButton("", null);
        }
        if (floorNames == null || floorNames.length == 0) {
            return;
        }

        floorDialog.setItems(floorNames, new FloorSelectListener(this));
        floorDialog.show();
    }

    final void loadFloors(boolean checkCache) {
        if (bill == null || StringUtils.isEmpty(bill.getAreaId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(bill.getDistrictId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        // A floor can only be loaded once a building id is in bill; the same toast-and-return
        // pattern guards each level above.
        if (StringUtils.isEmpty(bill.getBuildId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!StringUtils.isNetworkAvailable(this)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(this, "未检测到网络，请确认是否开启!",
                    Toast.LENGTH_SHORT).show();
        } else if (floors != null && checkCache) {
            showFloorDialog();
        } else {
            queryCancelled = false;

            if (progressDialog == null) {
                progressDialog = LoadingDialog.create(this, "", true);
                progressDialog
                        .setOnCancelListener(new FloorCancelListener(this));
            }
            progressDialog.show();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("areaId", bill.getAreaId()));
            params.add(new BasicNameValuePair("districtId", bill
                    .getDistrictId()));
            // The floor query sends three parent ids: school area, district and building.
            params.add(new BasicNameValuePair("buildId", bill.getBuildId()));

            networkHandler.sendRequest(ApiConfig.BASE_URL+"/elecfee/queryfloors", params,
                    15, new FloorResponseHandler(this, checkCache));
        }
    }

    final void showRoomDialog() {
        if (roomDialog == null) {
            roomDialog = new AlertDialog.Builder(this).setTitle("")
                    .setNegativeButton("", null);
        }
        if (roomNames == null || roomNames.length == 0) {
            return;
        }

        roomDialog.setItems(roomNames, new RoomSelectListener(this));
        roomDialog.show();
    }

    final void loadRooms(boolean checkCache) {
        if (bill == null || StringUtils.isEmpty(bill.getAreaId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(bill.getDistrictId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(bill.getBuildId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        // The room level has the deepest precondition: all four ids above it must be set.
        if (StringUtils.isEmpty(bill.getFloorId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!StringUtils.isNetworkAvailable(this)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(this, "未检测到网络，请确认是否开启!",
                    Toast.LENGTH_SHORT).show();
        } else if (rooms != null && checkCache) {
            showRoomDialog();
        } else {
            queryCancelled = false;

            if (progressDialog == null) {
                progressDialog = LoadingDialog.create(this, "", true);
                progressDialog
                        .setOnCancelListener(new RoomCancelListener(this));
            }
            progressDialog.show();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("areaId", bill.getAreaId()));
            params.add(new BasicNameValuePair("districtId", bill
                    .getDistrictId()));
            params.add(new BasicNameValuePair("buildId", bill.getBuildId()));
            // floorId is the last parameter added, completing the four ids the room query needs.
            params.add(new BasicNameValuePair("floorId", bill.getFloorId()));

            networkHandler.sendRequest(ApiConfig.BASE_URL+"/elecfee/queryrooms", params, 15,
                    new RoomResponseHandler(this, checkCache));
        }
    }

    private void goToRecharge() {
        // The same top-down checks as the load methods, plus the room id. The recharge screen
        // opens only when all five levels are chosen.
        if (bill == null || StringUtils.isEmpty(bill.getAreaId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(bill.getDistrictId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(bill.getBuildId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(bill.getFloorId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(bill.getRoomId())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, EleBillRechargeActivity.class);
        // Only the area, building and room ids are sent as extras, together with the names of all
        // five choices.
        intent.putExtra("areaId", bill.getAreaId());
        intent.putExtra("buildId", bill.getBuildId());
        intent.putExtra("roomId", bill.getRoomId());
        intent.putExtra("choosedSchoolArea", chosenSchoolArea);
        intent.putExtra("choosedArea", chosenDistrict);
        intent.putExtra("choosedBuild", chosenBuild);
        intent.putExtra("choosedFloor", chosenFloor);
        intent.putExtra("choosedRoom", chosenRoom);

        startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a showing progress dialog and keeps the screen open; only a back press
        // while no dialog is showing finishes the activity. The back key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            } else {
                finish();
            }
        } else {
            // Every key other than back gets the default handling.
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

}
