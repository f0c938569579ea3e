package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

import com.mirario.ecampuspay.bean.SchoolAreaBean;

/**
 * The chosen 寝室 (room) goes into the bill and its row: the choice is complete.
 */
class RoomSelectListener implements DialogInterface.OnClickListener {
    final EleBillActivity activity;

    RoomSelectListener(EleBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SchoolAreaBean choice = activity.rooms.get(which);
        activity.bill.setRoomId(choice.getId());
        activity.chosenRoom = choice.getName();
        activity.roomText.setText(choice.getName());
    }
}
