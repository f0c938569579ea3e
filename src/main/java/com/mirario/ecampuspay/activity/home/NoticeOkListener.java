package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 查询结束的提示：关闭界面
 */
class NoticeOkListener implements DialogInterface.OnClickListener {

	final PayTheBillActivity activity;

	NoticeOkListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
