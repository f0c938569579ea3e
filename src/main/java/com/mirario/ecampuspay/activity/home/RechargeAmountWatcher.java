/*
 * Validates the recharge amount as the user types, storing the parsed value in amount and enabling
 * nextStepButton only for amounts from 0.01 to 1000. Unparsable input that begins with a dot is
 * cleared with an error, and more than two decimal places are cut back to two.
 */
package com.mirario.ecampuspay.activity.home;

import android.text.Editable;
import android.text.TextWatcher;

import util.StringUtils;

/**
 * 金额输入监听
 */
class RechargeAmountWatcher implements TextWatcher {

	final RechargeActivity activity;

	RechargeAmountWatcher(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 当输入内容为空时，按钮为不可点击状态
		if (StringUtils.isEmpty(activity.amountInput.getText().toString())) {
			// setSelected(true) goes with the unclickable state and setSelected(false) with the
			// clickable one.
			activity.nextStepButton.setSelected(true);
			activity.nextStepButton.setClickable(false);
		} else {
			String amountString = activity.amountInput.getText().toString();
			// amount is reset first, so an unparsable entry such as "1.2.3" stays 0 and is
			// rejected by the range check below.
			activity.amount = 0;
			try {
				activity.amount = Double.parseDouble(amountString);
			} catch (Exception e) {
				if (amountString.startsWith(".")) {
					activity.amountInput.setText(null);
					activity.amountInput.setError("请输入合法的数字");
					activity.amountInput.requestFocus();
					return;
				}
			}
			if (activity.amount < 0.01 || activity.amount > 1000) {
				activity.nextStepButton.setSelected(true);
				activity.nextStepButton.setClickable(false);
				activity.amountInput.setError("充值金额要在0.01～1000之间");
				activity.amountInput.requestFocus();
			} else {
				activity.nextStepButton.setSelected(false);
				activity.nextStepButton.setClickable(true);
				// 判断小数点后2位
				int index = amountString.indexOf(".");
				if (index >= 0) {
					String lastValue = amountString.substring(index + 1);
					if (lastValue.length() > 2) {
						// Example: "12.345" has the dot at index 2, so substring(0, 5) keeps
						// "12.34"; setText fires this watcher again, which now finds two decimals
						// and leaves the text alone.
						activity.amountInput.setText(amountString.substring(0, index + 3));
						// The cursor is moved to the end because setText resets it.
						activity.amountInput.setSelection(activity.amountInput.getText().length());
					}
				}
			}
		}
	}
}
