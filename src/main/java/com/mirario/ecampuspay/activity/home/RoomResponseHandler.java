package com.mirario.ecampuspay.activity.home;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirario.ecampuspay.bean.SchoolAreaBean;

import java.util.List;

import network.HttpResponse;
import network.ResponseCallback;

/**
 * The 寝室 (room) choices from the server: kept with their names, then offered in the level's
 * dialog. A reply after the load was cancelled is dropped.
 */
class RoomResponseHandler implements ResponseCallback<HttpResponse> {
    final EleBillActivity activity;
    /** Whether the row was tapped (true) or the level above was just chosen (false): the dialog opens either way. */
    final boolean checkCache;

    RoomResponseHandler(EleBillActivity activity, boolean checkCache) {
        this.activity = activity;
        this.checkCache = checkCache;
    }

    @Override
    public void callback(HttpResponse response) {
        if (activity.queryCancelled) {
            return;
        }
        activity.progressDialog.dismiss();
        if (response.getStatusCode() == 200) {
            try {
                List<SchoolAreaBean> list = new Gson().fromJson(response.getBody(),
                        new TypeToken<List<SchoolAreaBean>>() {
                        }.getType());
                String[] names = new String[list.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = list.get(i).getName();
                }
                activity.rooms = list;
                activity.roomNames = names;
                activity.showRoomDialog();
            } catch (Exception e) {
                activity.showSimpleMessageDialog("加载失败了，请稍后再试！");
            }
        } else if (response.getStatusCode() == 401) {
            activity.switchToLogin();
        } else {
            activity.showSimpleMessageDialog("加载失败了，请稍后再试！");
        }
    }
}
