/*
 * Shows LostCardBean records in school_card_item rows with card type name, card number, formatted
 * balance and a state text. Rows are reused through a CardHolder kept in the view tag. Every field
 * is rewritten on each bind, so nothing from a previously shown card remains on a recycled row.
 */
package com.mirario.ecampuspay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.LostCardBean;
import util.StringUtils;

import java.util.List;

public class AccountCardListAdapter extends BaseAdapter{
	private Context context;
	private List<LostCardBean> list;
	
	public AccountCardListAdapter(Context context,List<LostCardBean> list){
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
		CardHolder holder=null;
		if(null==convertView){
			holder=new CardHolder();
			convertView = View.inflate(context, R.layout.school_card_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.cardNo = (TextView) convertView.findViewById(R.id.item_cardno);
			holder.state = (TextView) convertView.findViewById(R.id.item_state);
			holder.amount = (TextView) convertView.findViewById(R.id.item_amount);
			holder.layout = convertView.findViewById(R.id.item_lay);
			convertView.setTag(holder);
		}else{
			holder=(CardHolder) convertView.getTag();
		}
		// The state starts as the normal text and is overwritten in order: a frozen flag of "1"
		// replaces it, then a loss flag of "1" replaces that. A card flagged both frozen and lost
		// therefore shows the lost text.
		holder.state.setText("正常");
		if(!StringUtils.isEmpty(list.get(position).getFrozeflag()) && "1".equals(list.get(position).getFrozeflag())){
			holder.state.setText("已冻结");
		}
		if(!StringUtils.isEmpty(list.get(position).getLossflag()) && "1".equals(list.get(position).getLossflag())){
			holder.state.setText("已挂失");
		}
		holder.name.setText(list.get(position).getCardphytypename());
		if(!StringUtils.isEmpty(list.get(position).getShowcardno())){
			holder.cardNo.setText("卡号 "+list.get(position).getShowcardno());
		}else{
			// Clearing the text keeps a recycled row from showing another card's number; the
			// balance below follows the same rule.
			holder.cardNo.setText(null);
		}
		if(!StringUtils.isEmpty(list.get(position).getBalance())){
			holder.amount.setText("余额 "+StringUtils.formatMoney(list.get(position).getBalance()));
		}else{
			holder.amount.setText(null);
		}
		// A new listener is attached on every bind and holds only this adapter.
		holder.layout.setOnClickListener(new CardItemClickListener(this));
		return convertView;
	}

	static class CardHolder{
		TextView name;
		TextView cardNo;
		TextView state;
		TextView amount;
		View layout;
	}
}
