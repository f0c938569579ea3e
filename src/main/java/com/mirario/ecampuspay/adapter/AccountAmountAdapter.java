/*
 * Binds a list of AmountBean records to rows inflated from amount_item, showing subject, formatted
 * amount, date and a formatted balance line. Rows are recycled through a holder kept in the view
 * tag. Each row's clickable area gets a fresh AmountItemClickListener that holds this adapter.
 */
package com.mirario.ecampuspay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.AmountBean;
import util.StringUtils;

import java.util.List;

public class AccountAmountAdapter extends BaseAdapter{
	private Context context;
	private List<AmountBean> list;
	
	public AccountAmountAdapter(Context context,List<AmountBean> list){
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
		AmountHolder holder=null;
		// A null convertView means there is no row to reuse, so one is inflated, its views are
		// looked up once and kept in the tag; reused rows skip findViewById.
		if(null==convertView){
			holder=new AmountHolder();
			convertView = View.inflate(context, R.layout.amount_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			holder.balance = (TextView) convertView.findViewById(R.id.item_balance);
			holder.amount = (TextView) convertView.findViewById(R.id.item_amount);
			holder.layout = convertView.findViewById(R.id.item_lay);
			convertView.setTag(holder);
		}else{
			holder=(AmountHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getSubject());
		holder.amount.setText(StringUtils.formatMoney(list.get(position).getAmount()));
		holder.date.setText(list.get(position).getDate());
		holder.balance.setText("余额:"+StringUtils.formatMoney(list.get(position).getBalance()));
		// The listener is given only the adapter, not the position or the bean.
		holder.layout.setOnClickListener(new AmountItemClickListener(this));
		return convertView;
	}

	static class AmountHolder{
		TextView name;
		TextView date;
		TextView balance;
		TextView amount;
		View layout;
	}
}
