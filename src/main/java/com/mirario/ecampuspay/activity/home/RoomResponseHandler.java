package com.mirario.ecampuspay.activity.home;

import com.mirario.ecampuspay.bean.SchoolAreaBean;

import java.util.List;

/**
 * The 寝室 (room) choices from the server: kept with their names, then offered in the level's
 * dialog. A reply after the load was cancelled is dropped.
 */
class RoomResponseHandler extends LevelResponseHandler {
    /** Whether the row was tapped (true) or the level above was just chosen (false): the dialog opens either way. */
    final boolean checkCache;

    RoomResponseHandler(EleBillActivity activity, boolean checkCache) {
        super(activity);
        this.checkCache = checkCache;
    }

    @Override
    void show(List<SchoolAreaBean> list, String[] names) {
        activity.rooms = list;
        activity.roomNames = names;
        activity.showRoomDialog();
    }
}
