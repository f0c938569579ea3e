/*
 * Adapter that fills pay_item rows with each water bill's name and formatted amount and forwards
 * row taps to one listener the owner sets.
 */
package com.mirario.ecampuspay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.WaterFeeBean;
import util.StringUtils;

import java.util.List;

/**
 * Adapter over a room's unpaid water bills; tapping a bill hands it to the item click listener.
 * The list is kept by reference.
 */
public class WaterFeeAdapter extends BaseAdapter {

	/** Told which bill was tapped. */
	public interface OnItemClickListener {
		void onItemClick(WaterFeeBean bill);
	}

	Context context;
	private List<WaterFeeBean> list;
	private OnItemClickListener itemClickListener;

	public WaterFeeAdapter(Context context, List<WaterFeeBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Can be set or replaced at any time: each tap reads the field when it happens, so rows
	 * already shown use the newest listener.
	 */
	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pay_item, null);
		}
		// Final so the click handler below can capture this row's own bill.
		final WaterFeeBean bill = list.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(bill.getName());
		((TextView) convertView.findViewById(R.id.item_amount)).setText(StringUtils.formatMoney(bill.getAmount()));
		// A new handler replaces the old one on every bind, so a recycled row reports the bill it
		// now shows, not an earlier one.
		convertView.findViewById(R.id.item_lay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a tap does nothing.
				if (itemClickListener != null) {
					itemClickListener.onItemClick(bill);
				}
			}
		});
		return convertView;
	}
}
