/*
 * Shows MessageItem records newest-first by reading the backing list from its end, filling
 * activity_message rows with time, title, content and a logo. The extras string is parsed with
 * Gson as a NotificationBean, and its msg_type picks the logo and whether the separator line and
 * show text appear. Every bind resets logo, image, line and show before that choice, so recycled
 * rows don't keep a previous message's look. Long-click menus get the backing list index, while
 * plain clicks get the displayed position.
 */
package com.mirario.ecampuspay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.NotificationBean;
import com.mirario.ecampuspay.service.MessageItem;
import util.StringUtils;

import java.util.List;

public class MessageAdapter extends BaseAdapter{
	Context context;
	private List<MessageItem> list;
	int longPos=0;
	public MessageAdapter(Context context,List<MessageItem> list){
		this.context=context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Uses the same reversed index as getView: with 5 items, position 0 returns list element
		// 4.
		return list.get(list.size() - position -1);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		//列表逆序显示，用list size 减去 position 再 -1 得到在 list 中的下标
		int index = list.size() - position -1 ;
		final MessageItem bean = list.get(index);
		MessageHolder holder = null;
		if (null == convertView) {
			holder = new MessageHolder();
			convertView = View.inflate(context, R.layout.activity_message, null);
			holder.date = (TextView) convertView.findViewById(R.id.message_date);
			holder.title = (TextView) convertView.findViewById(R.id.message_title);
			holder.desc = (TextView) convertView.findViewById(R.id.message_desc);
			holder.image = (ImageView) convertView.findViewById(R.id.message_image);
			holder.logo = (ImageView) convertView.findViewById(R.id.message_logo);
			holder.layout = convertView.findViewById(R.id.message_lay);
			holder.line = convertView.findViewById(R.id.message_line);
			holder.show = (TextView) convertView.findViewById(R.id.message_show);
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		// A null time, or one of 18 characters or fewer, shows the unknown-time text instead of
		// being formatted.
		if(bean.getTime()!=null&&bean.getTime().length()>18)
			holder.date.setText(StringUtils.formatMessageTime(bean.getTime()));
		else
			holder.date.setText("未知");
		holder.title.setText(bean.getTitle());
		holder.desc.setText(bean.getContent());
		holder.image.setVisibility(View.GONE);

		String json = bean.getExtras();

		holder.logo.setImageResource(R.drawable.message_hint_logo);
		holder.line.setVisibility(View.GONE);
		holder.show.setVisibility(View.GONE);

		// The context-menu listener takes the reversed list index and the click listener takes the
		// displayed position. These differ for every row except the middle one of an odd-length
		// list.
		holder.layout.setOnCreateContextMenuListener(new MessageLongClickListener(this, index));
		holder.layout.setOnClickListener(new MessageClickListener(this, position));

		// Empty extras, or extras that fail to parse, leave the defaults set above; any exception
		// thrown while parsing or branching is swallowed.
		if(!StringUtils.isEmpty(json)){
			Gson gson = new Gson();
			try {
				NotificationBean nBean =  gson.fromJson(json, NotificationBean.class);
				if(null != nBean && !StringUtils.isEmpty(nBean.getMsg_type())) {

					// A bill-payment message shows the line and show text only when it carries a
					// fee number. ykt_card_bal_low only swaps the logo, the other listed types
					// also show line and text, and unknown types keep the defaults.
					if (nBean.getMsg_type().equals("epay_bill_pay") && !StringUtils.isEmpty(nBean.getFeeno())) {
						holder.line.setVisibility(View.VISIBLE);
						holder.show.setVisibility(View.VISIBLE);
					} else if (nBean.getMsg_type().equals("ykt_card_bal_low")) {
						holder.logo.setImageResource(R.drawable.card_balance_msg_logo);
					} else if (nBean.getMsg_type().equals("ykt_card_loss")) {
						holder.logo.setImageResource(R.drawable.card_lost_msg_logo);
						holder.line.setVisibility(View.VISIBLE);
						holder.show.setVisibility(View.VISIBLE);
					} else if (nBean.getMsg_type().equals("epay_pos_online_pay")) {
						holder.logo.setImageResource(R.drawable.type_pos);
						holder.line.setVisibility(View.VISIBLE);
						holder.show.setVisibility(View.VISIBLE);
					} else if (nBean.getMsg_type().equals("subsidy_notget")) {
						holder.logo.setImageResource(R.drawable.subsidy_logo);
						holder.line.setVisibility(View.VISIBLE);
						holder.show.setVisibility(View.VISIBLE);

					} else if (nBean.getMsg_type().equals("ykt_card_pick")) {
						holder.logo.setImageResource(R.drawable.card_lost_msg_logo);
						holder.line.setVisibility(View.VISIBLE);
						holder.show.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				
			}			
		}

		return convertView;
	}

	public int getLongSelectPositon(){
		return longPos;
	}

	static class MessageHolder {
		TextView date;
		TextView title;
		TextView desc;
		TextView show;
		View line;
		View layout;
		ImageView image;
		ImageView logo;
	}

}
