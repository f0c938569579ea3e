/*
 * List adapter that fills the shared pay_item row layout from SubsidyBean entries, passing date
 * and amount through StringUtils formatting.
 */
package com.mirario.ecampuspay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.SubsidyBean;
import util.StringUtils;

import java.util.List;

/**
 * Adapter over the subsidies: name, date, amount and status of each. The list is kept by reference.
 */
public class SubsidyAdapter extends BaseAdapter {
	Context context;
	private List<SubsidyBean> list;

	public SubsidyAdapter(Context context, List<SubsidyBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reads the list it was given each time, so entries the owner adds appear after
		// notifyDataSetChanged without a new adapter.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, not an id of the subsidy itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; all four fields below are overwritten, so no old values
		// remain.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pay_item, null);
		}
		SubsidyBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(bean.getSubsidyname());
		((TextView) convertView.findViewById(R.id.item_date)).setText(StringUtils.formatDate(bean.getTranstime()));
		((TextView) convertView.findViewById(R.id.item_amount)).setText(StringUtils.formatMoney(bean.getAmount()));
		((TextView) convertView.findViewById(R.id.item_state)).setText(bean.getStatus());
		return convertView;
	}
}
