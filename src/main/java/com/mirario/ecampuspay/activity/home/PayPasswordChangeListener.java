/*
 * Keeps the confirm button in step with the password view: clickable at full opacity only when the
 * entered password has exactly six characters, otherwise unclickable at half opacity.
 */
package com.mirario.ecampuspay.activity.home;

import util.StringUtils;

import com.mirario.ecampuspay.view.passwordframe.PasswordFrameView;

/**
 * 输入监听处理
 */
class PayPasswordChangeListener implements PasswordFrameView.PasswordInputListener {

	final PayTheBillActivity activity;

	PayPasswordChangeListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	/**
	 * Completion is not acted on; the button state depends only on onPasswordChanged.
	 */
	@Override
	public void onPasswordComplete(String password) {

	}

	@Override
	public void onPasswordChanged(String password) {
		if (StringUtils.isEmpty(password) || activity.passwordView.getPassWord().length() != 6) {
			activity.confirmButton.setClickable(false);
			activity.confirmButton.setAlpha(0.5f);
		} else {
			activity.confirmButton.setClickable(true);
			activity.confirmButton.setAlpha(1f);
		}
	}
}
