/*
 * Lists RechargeType entries as bank cards in mybankcard_item rows, showing the bank name, the
 * last four card digits and a logo looked up by bank code. Item ids come from each entry's own id
 * rather than its position. Rows are recycled through a BankCardHolder stored in the view tag.
 */
package com.mirario.ecampuspay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.domain.RechargeType;
import util.ApiConfig;
import util.StringUtils;

import java.util.List;

public class BankCardAdapter extends BaseAdapter{
	private Context context;
	private List<RechargeType> list;

	public BankCardAdapter(Context context,List<RechargeType> list){
		this.context=context;
		this.list = list;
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
		BankCardHolder holder=null;
		if(null==convertView){
			holder=new BankCardHolder();
			convertView = View.inflate(context, R.layout.mybankcard_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.logo =  (ImageView) convertView.findViewById(R.id.bank_logo);
			holder.number = (TextView) convertView.findViewById(R.id.item_no);
			holder.layout = convertView.findViewById(R.id.item_lay);
			convertView.setTag(holder);
		}else{
			holder=(BankCardHolder) convertView.getTag();
		}

		String bankname = list.get(position).getBankname(); // 银行名称
		String cardNo = list.get(position).getBankcardno(); //银行卡卡号
		// Empty cards and cards with fewer than four characters show an empty tail; for example
		// "6222001234" gives "1234".
		String cardfour = "";
		if (!StringUtils.isEmpty(cardNo)) {
			if (cardNo.length() >= 4) {
				cardfour = cardNo.substring(cardNo.length() - 4);
			}
		}

		holder.name.setText(bankname);
		holder.number.setText("尾号" + cardfour + "  储蓄卡");

		// 设置Logo
		Integer logo = ApiConfig.BANK_LOGOS.get(list.get(position).getBankcode());
		// Bank codes missing from BANK_LOGOS hide the logo. The other branch sets VISIBLE again
		// because a recycled row may have been hidden for an earlier card.
		if (null == logo)
			holder.logo.setVisibility(View.GONE);
		else {
			holder.logo.setImageResource(logo);
			holder.logo.setVisibility(View.VISIBLE);
		}
		return convertView;
	}


	static class BankCardHolder{
		TextView name;
		ImageView logo;
		TextView number;
		View layout;
	}
}
