/*
 * When a dialog it is attached to is cancelled, dismisses it and sets cancelled to true on the
 * EleBillRechargeActivity given at construction.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

class EleBillCancelListener  implements DialogInterface.OnCancelListener 
{
	final EleBillRechargeActivity activity;
	
	EleBillCancelListener(EleBillRechargeActivity activity)
	{		
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		dialog.dismiss();
		activity.cancelled = true;
	}
}
