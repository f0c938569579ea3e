/*
 * Renders a payment history that mixes month header rows and transaction rows, chosen per item by
 * its selection flag through getItemViewType. A transaction row picks its logo from the trade
 * direction, the bill type set through setType and the trade code. It signs the formatted amount
 * and shows a status text that ApiConfig derives from bill status and type. Rows are inflated
 * fresh on every call rather than recycled. setList and setType only swap fields and do not notify
 * observers.
 */
package com.mirario.ecampuspay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.PayMentBean;
import util.ApiConfig;
import util.StringUtils;

import java.util.List;

public class PayMentItemAdapter extends BaseAdapter{
	Context context;
	private List<PayMentBean> list;
	/**
	 * Bill type compared against ApiConfig.billTypes. It stays null until setType is called, so
	 * the generic-logo check below is false until then.
	 */
	String type;

	public PayMentItemAdapter(Context context,List<PayMentBean> list){
		this.context=context;
		this.list=list;
	}
	public List<PayMentBean> getList() {
		return list;
	}
	public void setList(List<PayMentBean> list) {
		this.list = list;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
		PayMentBean bean = list.get(position);
		// The passed convertView is never reused: each case inflates a new row, and its holder is
		// dropped after binding.
		switch (getItemViewType(position)) {
		case 0:
			MonthHolder holder = new MonthHolder();
			convertView = View.inflate(context, R.layout.payment_month, null);
			holder.month = (TextView) convertView.findViewById(R.id.month_txt);
			holder.month.setText(ApiConfig.formatMonth(bean.getMonth()));
			break;
		case 1:
			convertView = View.inflate(context, R.layout.payment_item, null);
			PaymentHolder paymentHolder = new PaymentHolder();
			paymentHolder.date = (TextView) convertView.findViewById(R.id.item_date);
			paymentHolder.name = (TextView) convertView.findViewById(R.id.item_name);
			paymentHolder.money = (TextView) convertView.findViewById(R.id.item_money);
			paymentHolder.state = (TextView) convertView.findViewById(R.id.item_state);
			paymentHolder.layout = convertView.findViewById(R.id.item_lay);
			paymentHolder.logo = (ImageView) convertView.findViewById(R.id.payment_logo);
			paymentHolder.date.setText(StringUtils.formatShortDate(StringUtils.formatDate(bean.getPaytime())));
			// Trade type "1" marks an incoming amount shown with a plus sign. Anything else,
			// including null, is treated as outgoing.
			if(!StringUtils.isEmpty(bean.getTradetype()) && bean.getTradetype().equals("1")){
				// When type equals ApiConfig.billTypes[1], the trade code is ignored and only the
				// generic logo for the direction is shown.
				if(ApiConfig.billTypes[1].equals(type)){
					paymentHolder.logo.setImageResource(R.drawable.recharge_logo);
				}else{
					// Trade codes map to logos the same way in both directions; only the fallback
					// for null or unmatched codes differs, recharge_logo here and consume_logo
					// below. For example code "302" shows type_recharge, while code "9999" shows
					// recharge_logo.
					if(bean.getTradecode()== null){
						paymentHolder.logo.setImageResource(R.drawable.recharge_logo);
					}else if("6601".equals(bean.getTradecode())){
						paymentHolder.logo.setImageResource(R.drawable.type_pos);
					}else if("6602".equals(bean.getTradecode())){
						paymentHolder.logo.setImageResource(R.drawable.type_ele);
					}else if("6606".equals(bean.getTradecode()) || "6607".equals(bean.getTradecode())){
						paymentHolder.logo.setImageResource(R.drawable.type_other);
					}else if("301".equals(bean.getTradecode())||"302".equals(bean.getTradecode())||"303".equals(bean.getTradecode())||"304".equals(bean.getTradecode())||"305".equals(bean.getTradecode())){
						paymentHolder.logo.setImageResource(R.drawable.type_recharge);
					}else{
						paymentHolder.logo.setImageResource(R.drawable.recharge_logo);
					}
				}
				paymentHolder.money.setText("+"+StringUtils.formatMoney(bean.getAmount()));
			}else{
				if(ApiConfig.billTypes[1].equals(type)){
					paymentHolder.logo.setImageResource(R.drawable.consume_logo);
				}else{
					if(bean.getTradecode()== null){
						paymentHolder.logo.setImageResource(R.drawable.consume_logo);
					}else if("6601".equals(bean.getTradecode())){
						paymentHolder.logo.setImageResource(R.drawable.type_pos);
					}else if("6602".equals(bean.getTradecode())){
						paymentHolder.logo.setImageResource(R.drawable.type_ele);
					}else if("6606".equals(bean.getTradecode()) || "6607".equals(bean.getTradecode())){
						paymentHolder.logo.setImageResource(R.drawable.type_other);
					}else if("301".equals(bean.getTradecode())||"302".equals(bean.getTradecode())||"303".equals(bean.getTradecode())||"304".equals(bean.getTradecode())||"305".equals(bean.getTradecode())){
						paymentHolder.logo.setImageResource(R.drawable.type_recharge);
					}else{
						paymentHolder.logo.setImageResource(R.drawable.consume_logo);
					}
				}
				// Amounts that already contain a minus sign are shown as formatted; others get one
				// prepended, so "12.50" shows as "-" followed by its formatted value.
				if(bean.getAmount().contains("-")){
					paymentHolder.money.setText(StringUtils.formatMoney(bean.getAmount()));
				}else{
					paymentHolder.money.setText("-"+StringUtils.formatMoney(bean.getAmount()));
				}
			}
			paymentHolder.name.setText(bean.getBillname());
			paymentHolder.state.setText(ApiConfig.getBillStatusText(bean.getBillstatus(),type));
			String refNo = bean.getRefno();
			// The listener holds the bill's refno, so a click identifies the transaction bound to
			// this row.
			paymentHolder.layout.setOnClickListener(new PaymentItemClickListener(this, refNo));
			break;
		}
		return convertView;
	}
	@Override
	public int getItemViewType(int position) {
		// Selection items are month headers (type 0); all others are transactions (type 1).
		return list.get(position).isSelection() ? 0:1;
	}
	static class MonthHolder{
		TextView month;
	}
	
	static class PaymentHolder{
		TextView date;
		TextView name;
		TextView money;
		TextView state;
		ImageView logo;
		View layout;
	}
}
