/*
 * The pay button is enabled only for a complete six-character password; onPasswordComplete is
 * empty, so onPasswordChanged alone sets the button.
 */
package com.mirario.ecampuspay.activity.home;

import com.mirario.ecampuspay.view.passwordframe.PasswordFrameView;

import util.StringUtils;

/**
 * 密码输入满 6 位才可确认
 */
class PayPasswordChangedListener implements PasswordFrameView.PasswordInputListener {

	final RechargeActivity activity;

	PayPasswordChangedListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPasswordComplete(String password) {
	}

	@Override
	public void onPasswordChanged(String password) {
		// The length is read from passwordView, not from the argument; for example, 5 characters
		// leave the button dimmed at 0.5 alpha.
		boolean complete = !StringUtils.isEmpty(password) && activity.passwordView.getPassWord().length() == 6;
		activity.payButton.setClickable(complete);
		activity.payButton.setAlpha(complete ? 1f : 0.5f);
	}
}
