/*
 * Lets the user pick a room for water billing by walking a server-defined chain of location
 * levels, then opens that room's bill list. A first request fills levels; each level's options are
 * then fetched with the previous pick's id as pid, turned into optionNames and shown in a dialog
 * whose choice advances levelIndex and starts the next fetch. The fields roomId, roomNamePart,
 * roomNameEnd and levelIndex carry the selection across these asynchronous steps, and
 * resetSelection clears them before a new walk. A finished pick is stored through keyValueMapDao,
 * so later visits skip the walk and pass the stored room straight on.
 */
package com.mirario.ecampuspay.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.WaterFeeBean;
import com.mirario.ecampuspay.view.LoadingDialog;

import dao.AppKeys;

import network.ResponseCallback;

import util.ApiConfig;
import util.StringUtils;

import network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 水费缴费
 */

public class WaterFeeActivity extends BaseActivity implements View.OnClickListener{
    private View backBtn;
    private View rightBtn;
    private View roomLayout;
    private TextView roomText;
    private View nextBtn;

    private List<WaterFeeBean> levels;  //所有可选择的级别
    private List<WaterFeeBean> rooms;   //当前级别的可选项列表

    private String[] optionNames;   //保存的是选项单显示的房间名字表
    private int levelCount;         //总的级别数
    private int levelIndex;         //当前选择的级别序号
    private String roomNamePart;    //房间名字合成后不包括最终房间名
    private String roomNameEnd;     //最终房间名字
    private String roomId;          //pid


    /**
     * Room id, name and level number read from keyValueMapDao at start. While savedRoomId and
     * savedLevelNum are both non-empty, the next button sends these instead of the live selection.
     */
    private String savedRoomId;
    private String savedRoomName;
    private String savedLevelNum;

    private Gson gson;
    /**
     * Level number of the level last requested in loadLevelRooms; it is only used to build that
     * request.
     */
    private int levelNum;

    /**
     * Kept across dialogs so the cancel button is set once; the title and items are replaced
     * before every show.
     */
    private AlertDialog.Builder optionDialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfee);
        gson = new Gson();
        // Must run before initViews, which decides from these values whether to start loading
        // levels.
        loadLastSelection();
        initViews();
    }

    private void loadLastSelection() {
        savedRoomId = keyValueMapDao.getValue(AppKeys.SavedKeys.lastWaterRoomId.toString());
        savedRoomName = keyValueMapDao.getValue(AppKeys.SavedKeys.lastWaterRoomName.toString());
        savedLevelNum = keyValueMapDao.getValue(AppKeys.SavedKeys.lastLevelNum.toString());
    }

    private void initViews() {
        backBtn = findViewById(R.id.back_btn);
        rightBtn = findViewById(R.id.right_btn);
        backBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        roomLayout = findViewById(R.id.room_lay);
        roomLayout.setOnClickListener(this);
        roomText = (TextView) findViewById(R.id.room);

        nextBtn = findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);

        // All three stored values are needed. If any one is missing, a fresh walk starts from the
        // first level.
        if(StringUtils.isEmpty(savedLevelNum) || StringUtils.isEmpty(savedRoomId)
                || StringUtils.isEmpty(savedRoomName)) {
            resetSelection();
            loadRooms();    //仅当未保存有信息的时候才自动加载房间信息
        } else{
             //显示保存的房间信息
            roomText.setText(savedRoomName);
            // Only roomId is restored here. levels stays null, so tapping the room row starts a
            // fresh walk from level one.
            roomId = savedRoomId;
        }
    }

    @Override
    public void onClick(View view) {
        if(backBtn == view) {   //返回
            finish();

        } else if(view == rightBtn){    //重选
            resetSelection();

        } else if(view == roomLayout) { //显示选择房间信息
            // The walk resumes where it stopped. No levels means the first request failed or never
            // ran, and no rooms means the current level's options failed to load. Otherwise the
            // current options are shown again.
            if(levels == null || levels.size() == 0) {  //级别信息为空时重新加载
                resetSelection();
                loadRooms();
            } else if(rooms == null || rooms.size() == 0){
                loadLevelRooms();
            } else {
                showOptionDialog();
            }

        } else if(view == nextBtn) {    //下一步
            Bundle bundle = new Bundle();
            // resetSelection clears both saved values, so any reset or fresh walk makes the live
            // selection the source.
            if(StringUtils.isEmpty(savedRoomId) || StringUtils.isEmpty(savedLevelNum) ){
                // The walk is complete only when the last level is current and a final name was
                // picked. With 3 levels, levelIndex sits at 2 both before and after the last pick,
                // and only roomNameEnd tells the two states apart.
                if(!StringUtils.isEmpty(roomId) && levelIndex == levelCount - 1
                        && !StringUtils.isEmpty(roomNameEnd)) {
                    // String concatenation turns the int level number into the text that is stored
                    // and passed on.
                    String levelNumStr = "" + levels.get(levelIndex).getLevelnum(); //房间所在级别号
                    //存储当前选择的房间信息
                    keyValueMapDao.putValue(AppKeys.SavedKeys.lastWaterRoomName.toString(), roomNamePart + roomNameEnd);
                    keyValueMapDao.putValue(AppKeys.SavedKeys.lastWaterRoomId.toString(), roomId);
                    keyValueMapDao.putValue(AppKeys.SavedKeys.lastLevelNum.toString(), levelNumStr);
                    //用于查询房间下的水费账单的信息
                    bundle.putString("pid", roomId);
                    bundle.putString("levelnum", levelNumStr);
                    bundle.putString("room", roomNamePart + roomNameEnd);

                }  else{
                    showSimpleMessageDialog("房间信息未完成选择");
                    return;
                }
            } else{
                //直接使用之前保存的房间信息
                bundle.putString("pid", savedRoomId);
                bundle.putString("levelnum", savedLevelNum);
                bundle.putString("room", savedRoomName);
            }

            switchTo(WaterFeesActivity.class, bundle);

        }
    }

    /**
     * 重新开始选择房间信息流程
     */
    private void  resetSelection() {
        // savedRoomName is left as is. It is only read when savedRoomId and savedLevelNum are set,
        // and this method clears both.
        roomText.setText(null);
        levelIndex = 0;
        // An empty roomId makes the first level's request go out with an empty pid.
        roomId = "";
        rooms = null;
        roomNamePart = "";
        roomNameEnd = "";
        savedRoomId = null;
        savedLevelNum = null;
    }

    /**
     * 显示当前级别的房间信息选项单
     */
    private void showOptionDialog() {
        // optionNames is only filled by buildOptions after a level loads successfully.
        if(optionNames == null || optionNames.length == 0) {
            return; //没有选项信息
        }
        if(optionDialogBuilder == null) {
            optionDialogBuilder = new AlertDialog.Builder(this)
                    .setNegativeButton("取消", null);
        }
        WaterFeeBean bean = levels.get(levelIndex);
        optionDialogBuilder.setTitle("请选择" + bean.getName());
        optionDialogBuilder.setItems(optionNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // i indexes rooms in the same order buildOptions used for optionNames.
                WaterFeeBean bean = rooms.get(i);
                roomId = bean.getId();
                // Example with 3 levels: the picks at index 0 and 1 move to 1 and 2, append their
                // names to roomNamePart and load the next level with the picked id as pid. The
                // pick at index 2 moves to 3, which is clamped back to 2 and ends the walk with
                // roomNameEnd.
                levelIndex ++;
                if(levelIndex > levelCount - 1) {
                    //房间信息已经获取完毕
                    levelIndex = levelCount - 1;
                    roomNameEnd = bean.getName();
                    roomText.setText(roomNamePart + roomNameEnd);
                } else {
                    roomNamePart += bean.getName();
                    roomText.setText(roomNamePart);
                    // The chosen level's options are dropped, so a failed load of the next
                    // level is loaded again when the room row is tapped.
                    rooms = null;
                    loadLevelRooms();
                }
            }
        });
        // Each call creates and shows a new dialog from the shared builder.
        optionDialogBuilder.show();
    }

    /**
     * 加载房间信息
     */
    private void loadRooms() {
        // This returns before the progress dialog is shown, so no loading dialog is left open.
        if(!StringUtils.isNetworkAvailable(this)) {
            showSimpleMessageDialog("网络未开启");
            return;
        }
        // The loading dialog is created once here. loadLevelRooms only runs once levels is set,
        // and levels is only set here, so the dialog already exists there.
        if(progressDialog == null) {
            progressDialog = new LoadingDialog(this, "正在加载", false);
        }
        progressDialog.show();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        BasicNameValuePair pair = new BasicNameValuePair("gid", gid);
        params.add(pair);

        networkHandler.sendRequest(ApiConfig.BASE_URL+"/lifebill/thirdparty/querylocationlevel",
                params, 15, new ResponseCallback() {
                    @Override
                    public void callback(Object result) {
                        handleResponse((HttpResponse) result);
                    }

                    public void handleResponse(HttpResponse response) {
                        if ( response.getStatusCode()  == 200) {
                            if(!StringUtils.isEmpty(response.getBody())) {
                                try {
                                    // The body is a JSON array of levels. A parse failure skips
                                    // the assignment and leaves levels as it was.
                                    levels = gson.fromJson(
                                            response.getBody(),
                                            new TypeToken<List<WaterFeeBean>>() {
                                            }.getType()
                                    );
                                } catch(Exception e) {
                                    progressDialog.dismiss();
                                    showSimpleMessageDialog("数据解析出错，请稍后再试");
                                    return;
                                }
                                if(levels != null && levels.size() > 0) {
                                    levelCount = levels.size();
                                    levelIndex = 0; //当前选择的级别序号
                                    roomId = "";
                                    // The progress dialog stays open, and loadLevelRooms keeps it
                                    // showing for the first level's request.
                                    loadLevelRooms();
                                } else {
                                    progressDialog.dismiss();
                                    showSimpleMessageDialog("未配置水费参数");
                                }
                            } else {
                                progressDialog.dismiss();
                                showSimpleMessageDialog("查询失败了，请稍后再试");
                            }
                        } else if(response.getStatusCode()  == 401) {
                            progressDialog.dismiss();
                            switchToLogin();

                        } else {
                            progressDialog.dismiss();
                            showSimpleMessageDialog("查询失败了，请稍后再试，每月1号-5号开始缴纳水费");
                        }
                    }
                });
    }

    /**
     * 加载房间对应的级别的房间信息
     */
    private void loadLevelRooms() {

        if(!StringUtils.isNetworkAvailable(this)) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showSimpleMessageDialog("网络未开启");
            return;
        }
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // levelIndex is clamped into 0..levelCount-1 before it is used to index levels.
        if(levelIndex < 0) {
            levelIndex = 0;
        } else if(levelIndex > levelCount - 1) {
            levelIndex = levelCount - 1;
        }
        levelNum = levels.get(levelIndex).getLevelnum();

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        BasicNameValuePair pair = new BasicNameValuePair("gid", gid);
        params.add(pair);
        pair = new BasicNameValuePair("levelnum", "" + levelNum);
        params.add(pair);
        // pid is the id of the option picked at the previous level. It is empty for the first
        // level.
        pair = new BasicNameValuePair("pid",roomId);
        params.add(pair);

        networkHandler.sendRequest(ApiConfig.BASE_URL+"/lifebill/thirdparty/querylocation",
                params, 15, new ResponseCallback() {
                    @Override
                    public void callback(Object result) {
                        handleResponse((HttpResponse) result);
                    }

                    public void handleResponse(HttpResponse response) {
                        if ( response.getStatusCode() == 200) {
                            if(!StringUtils.isEmpty(response.getBody())) {
                                try {
                                    // A parse failure leaves rooms unchanged. After a pick rooms
                                    // is null, so the next tap on the room row reloads this level.
                                    rooms = gson.fromJson(
                                            response.getBody(),
                                            new TypeToken<List<WaterFeeBean>>() {
                                            }.getType()
                                    );
                                } catch(Exception e) {
                                    progressDialog.dismiss();
                                    showSimpleMessageDialog("数据解析出错，请稍后再试");
                                    return;
                                }
                                if(rooms != null && rooms.size() > 0) {
                                    // buildOptions also closes the progress dialog and opens the
                                    // option dialog.
                                    buildOptions();
                                } else {
                                    progressDialog.dismiss();
                                    showSimpleMessageDialog("该房间未配置水费参数");
                                }
                            } else {
                                progressDialog.dismiss();
                                showSimpleMessageDialog("查询失败了，请稍后再试");
                            }
                        } else if(response.getStatusCode()  == 401) {
                            progressDialog.dismiss();
                            switchToLogin();

                        } else {
                            progressDialog.dismiss();
                            showSimpleMessageDialog("查询失败了，每月1号-5号开始缴纳水费");
                        }
                    }
                });
    }

    //构建选项单
    private void buildOptions() {
        if(rooms != null) {
            // optionNames[i] matches rooms.get(i), and the dialog click handler relies on that
            // match.
            optionNames = new String[rooms.size()];
            for (int i = 0; i < rooms.size(); i++) {
                WaterFeeBean bean = rooms.get(i);
                optionNames[i] = bean.getName();
            }
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showOptionDialog();
        }
    }
}
