package com.mirario.ecampuspay.activity.home;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirario.ecampuspay.bean.SchoolAreaBean;

import java.util.List;

import network.HttpResponse;
import network.ResponseCallback;

/**
 * The 校区 (school area) choices from the server: kept with their names, then offered in the level's
 * dialog. A reply after the load was cancelled is dropped.
 */
class SchoolAreaResponseHandler implements ResponseCallback<HttpResponse> {
    final EleBillActivity activity;

    SchoolAreaResponseHandler(EleBillActivity activity) {
        this.activity = activity;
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
                activity.schoolAreas = list;
                activity.schoolAreaNames = names;
                activity.showSchoolAreaDialog();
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
