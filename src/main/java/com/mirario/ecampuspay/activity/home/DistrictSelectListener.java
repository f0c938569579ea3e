package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

import com.mirario.ecampuspay.bean.SchoolAreaBean;

/**
 * The chosen 园区 (district) goes into the bill and its row; the levels below
 * are cleared and the next level is loaded.
 */
class DistrictSelectListener implements DialogInterface.OnClickListener {
    final EleBillActivity activity;

    DistrictSelectListener(EleBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SchoolAreaBean choice = activity.districts.get(which);
        activity.bill.setDistrictId(choice.getId());
        activity.chosenDistrict = choice.getName();
        activity.districtText.setText(choice.getName());
        activity.clearLevelsFrom(2);
        activity.loadBuilds(false);
    }
}
