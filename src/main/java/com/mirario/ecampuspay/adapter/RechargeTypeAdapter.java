/*
 * Lists RechargeType bank cards as recharge choices in recharge_type_item rows, each labelled with
 * bank name and the last four card digits. The entry flagged as checked gets a selection icon
 * unless noNeedBack is set. Every row's click listener receives the bank name and full card
 * number. An Intent to RechargeActivity is built once in the constructor and held by the adapter.
 */
package com.mirario.ecampuspay.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.activity.home.RechargeActivity;
import com.mirario.ecampuspay.domain.RechargeType;
import util.StringUtils;

import java.util.List;

public class RechargeTypeAdapter extends BaseAdapter{
	Context context;
	private List<RechargeType> list;
	/**
	 * When true, the checked-item icon is never drawn, whatever each entry's checked flag.
	 */
	boolean noNeedBack;
	Intent intent;

	public RechargeTypeAdapter(Context context,List<RechargeType> list, boolean noNeedBack){
		this.context=context;
		this.list = list;
		intent = new Intent(context, RechargeActivity.class);
		this.noNeedBack = noNeedBack;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeHolder holder = null;
		if (null == convertView) {
			holder = new RechargeHolder();
			convertView = View.inflate(context, R.layout.recharge_type_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.layout = convertView.findViewById(R.id.item_lay);
			convertView.setTag(holder);
		} else {
			holder = (RechargeHolder) convertView.getTag();
		}
		String bankname = list.get(position).getBankname(); // 银行名称
		String cardNo = list.get(position).getBankcardno(); //银行卡卡号
		// Empty or shorter numbers leave the tail blank, so the label ends with empty parentheses
		// after the tail text.
		String cardfour = "";
		if (!StringUtils.isEmpty(cardNo)) {
			if (cardNo.length() >= 4) {
				cardfour = cardNo.substring(cardNo.length() - 4);
			}
		}
		holder.name.setText(bankname + "储蓄卡(尾号" + cardfour +")");
		if(this.list.get(position).isChecked() && !noNeedBack){
			Drawable drawable = context.getResources().getDrawable(R.drawable.iconfont_selected);
			// setCompoundDrawables draws at the bounds already set on the drawable, so without
			// setBounds the icon would have zero size; the drawable's minimum size is used.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.name.setCompoundDrawables(null, null, drawable, null);
		} else {
			// A recycled row may still carry the icon of the card it showed before.
			holder.name.setCompoundDrawables(null, null, null, null);
		}
		holder.layout.setOnClickListener(new RechargeTypeClickListener(this, bankname, cardNo));
		return convertView;
	}

	static class RechargeHolder{
		TextView name;
		View layout;
	}
}
