package com.mirario.ecampuspay.activity.home;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirario.ecampuspay.bean.SchoolAreaBean;

import java.util.List;

import network.HttpResponse;
import network.ResponseCallback;

/**
 * What the electricity levels' reply handlers share: a reply after the load was cancelled is
 * dropped; the level's choices are read with their names and handed to show(); 401 goes to login.
 */
abstract class LevelResponseHandler implements ResponseCallback<HttpResponse> {
    final EleBillActivity activity;

    LevelResponseHandler(EleBillActivity activity) {
        this.activity = activity;
    }

    /** Keeps the level's choices and names and offers them in its dialog. */
    abstract void show(List<SchoolAreaBean> list, String[] names);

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
                show(list, names);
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
