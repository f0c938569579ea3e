package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

import com.mirario.ecampuspay.bean.EleBillBean;
import com.mirario.ecampuspay.bean.SchoolAreaBean;

/**
 * The chosen 校区 (school area) goes into the bill and its row; the levels below
 * are cleared and the next level is loaded.
 */
class SchoolAreaSelectListener implements DialogInterface.OnClickListener {
    final EleBillActivity activity;

    SchoolAreaSelectListener(EleBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SchoolAreaBean choice = activity.schoolAreas.get(which);
        if (activity.bill == null) { // cleared by the clean button
            activity.bill = new EleBillBean();
        }
        activity.bill.setAreaId(choice.getId());
        activity.chosenSchoolArea = choice.getName();
        activity.schoolAreaText.setText(choice.getName());
        activity.clearLevelsFrom(1);
        activity.loadDistricts(false);
    }
}
