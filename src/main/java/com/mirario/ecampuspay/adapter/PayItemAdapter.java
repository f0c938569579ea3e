/*
 * Shows PayMentBean bills in pay_item rows with a due date, bill name and formatted amount,
 * reusing rows through a PayHolder kept in the view tag. Each row's click area gets a
 * PayItemClickListener carrying the bill's refno, so a click is tied to the bill currently bound
 * to that row.
 */
package com.mirario.ecampuspay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.PayMentBean;
import util.StringUtils;

import java.util.List;

public class PayItemAdapter extends BaseAdapter{
	Context context;
	private List<PayMentBean> list;
	
	public PayItemAdapter(Context context,List<PayMentBean> list){
		this.context=context;
		this.list=list;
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
		PayHolder holder=null;
		if(null==convertView){
			holder=new PayHolder();
			convertView = View.inflate(context, R.layout.pay_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.amount = (TextView) convertView.findViewById(R.id.item_amount);
			holder.state = (TextView) convertView.findViewById(R.id.item_state);
			holder.layout = convertView.findViewById(R.id.item_lay);
			convertView.setTag(holder);
		}else{
			holder=(PayHolder) convertView.getTag();
		}
		// An empty expiry date clears the text, so a recycled row can't show an earlier bill's
		// date.
		if(!StringUtils.isEmpty(list.get(position).getExpiredate())){
			holder.date.setText("截止日期 "+StringUtils.formatDate(list.get(position).getExpiredate()));
		}else{
			holder.date.setText(null);
		}
		holder.name.setText(list.get(position).getBillname());
		holder.amount.setText(StringUtils.formatMoney(list.get(position).getAmount()));
		String refNo = list.get(position).getRefno();
		list.get(position).getBilltype();
		// A new listener is built on each bind because the reference number changes with the item
		// shown.
		holder.layout.setOnClickListener(new PayItemClickListener(this, refNo));
		return convertView;
	}

	static class PayHolder{
		TextView date;
		TextView name;
		TextView amount;
		TextView state;
		View layout;
	}
}
