package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

import com.mirario.ecampuspay.bean.SchoolAreaBean;

/**
 * The chosen 楼层 (floor) goes into the bill and its row; the levels below
 * are cleared and the next level is loaded.
 */
class FloorSelectListener implements DialogInterface.OnClickListener {
    final EleBillActivity activity;

    FloorSelectListener(EleBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SchoolAreaBean choice = activity.floors.get(which);
        activity.bill.setFloorId(choice.getId());
        activity.chosenFloor = choice.getName();
        activity.floorText.setText(choice.getName());
        activity.clearLevelsFrom(4);
        activity.loadRooms(false);
    }
}
