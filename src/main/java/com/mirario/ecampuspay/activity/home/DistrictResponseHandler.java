package com.mirario.ecampuspay.activity.home;

import com.mirario.ecampuspay.bean.SchoolAreaBean;

import java.util.List;

/**
 * The 园区 (district) choices from the server: kept with their names, then offered in the level's
 * dialog. A reply after the load was cancelled is dropped.
 */
class DistrictResponseHandler extends LevelResponseHandler {
    /** Whether the row was tapped (true) or the level above was just chosen (false): the dialog opens either way. */
    final boolean checkCache;

    DistrictResponseHandler(EleBillActivity activity, boolean checkCache) {
        super(activity);
        this.checkCache = checkCache;
    }

    @Override
    void show(List<SchoolAreaBean> list, String[] names) {
        activity.districts = list;
        activity.districtNames = names;
        activity.showDistrictDialog();
    }
}
