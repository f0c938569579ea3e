package com.mirario.ecampuspay.activity.home;

import com.mirario.ecampuspay.bean.SchoolAreaBean;

import java.util.List;

/**
 * The 校区 (school area) choices from the server: kept with their names, then offered in the level's
 * dialog. A reply after the load was cancelled is dropped.
 */
class SchoolAreaResponseHandler extends LevelResponseHandler {
    SchoolAreaResponseHandler(EleBillActivity activity) {
        super(activity);
    }

    @Override
    void show(List<SchoolAreaBean> list, String[] names) {
        activity.schoolAreas = list;
        activity.schoolAreaNames = names;
        activity.showSchoolAreaDialog();
    }
}
