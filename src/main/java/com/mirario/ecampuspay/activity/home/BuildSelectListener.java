package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

import com.mirario.ecampuspay.bean.SchoolAreaBean;

/**
 * The chosen 楼栋 (building) goes into the bill and its row; the levels below
 * are cleared and the next level is loaded.
 */
class BuildSelectListener implements DialogInterface.OnClickListener {
    final EleBillActivity activity;

    BuildSelectListener(EleBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SchoolAreaBean choice = activity.builds.get(which);
        activity.bill.setBuildId(choice.getId());
        activity.chosenBuild = choice.getName();
        activity.buildText.setText(choice.getName());
        activity.clearLevelsFrom(3);
        activity.loadFloors(false);
    }
}
