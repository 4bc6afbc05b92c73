/*
 * Shows a ListView of payment records, one row per AppRecordItem, in a list that addItem can
 * extend. getView recycles rows through a tagged ViewHolder and writes the game-currency value,
 * the payment type with its yuan amount, the order status in a success or failure color, the
 * creation date and the order id.
 */
package com.seltedor.lkpaysdk.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltedor.lkpaysdk.R;
import com.seltedor.lkpaysdk.bean.AppRecordItem;

import java.util.List;

public class RecordAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Held by reference, so addItem appends to the caller's list.
	 */
	private List<AppRecordItem> data; 
	private Context context;
	
	
	public RecordAdapter(Context context,List<AppRecordItem> data) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	public void addItem(List<AppRecordItem> list) {

		// A batch counts as already loaded when its first item is in data, judged by
		// AppRecordItem's equals. Only that first item is checked, and an empty batch changes
		// nothing and triggers no refresh.
		if (!list.isEmpty() && !data.contains(list.get(0))) {
			for (int i=0;i<list.size();i++) {
				data.add(list.get(i));
			}
			this.notifyDataSetChanged();
		} 
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflation and the five findViewById lookups happen only for a new row; recycled rows
			// reuse the holder kept in the tag.
			convertView = inflater.inflate(R.layout.app_records_item, null);
			viewHolder = new ViewHolder();
			viewHolder.displayGameAmount = (TextView) convertView
					.findViewById(R.id.textOne);
			viewHolder.displayAmount = (TextView) convertView
					.findViewById(R.id.textTwo);
			viewHolder.billStatus = (TextView) convertView
					.findViewById(R.id.textThree);
			viewHolder.billDate = (TextView) convertView
					.findViewById(R.id.textFour);
			viewHolder.billNo = (TextView) convertView.findViewById(R.id.textSubOne);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AppRecordItem recordItem = data.get(position);
		
		// Converts the yuan amount to game currency: type 2 is K币 at ×10, otherwise 金币 at ×100000.
		// For example "0.5" yuan gives 5 K币 or 50000 金币. The product is rounded, and a
		// non-numeric amount throws.
		double amount = Double.parseDouble(recordItem.getAmount());
		int multiple = recordItem.getOpenType() == 2 ? 10 : 100000;
		int gameBi = (int) Math.round(amount * multiple);
		viewHolder.displayGameAmount
				.setText(gameBi + (recordItem.getOpenType() == 2 ? "K币" : "金币"));
		// The yuan amount is wrapped in a blue font tag, rendered through Html.fromHtml and
		// followed by the yuan unit.
		viewHolder.displayAmount.setText(Html.fromHtml(recordItem
				.getPayTypeName()
				+ "<font color=blue>" + recordItem.getAmount() + "</font>元"));
		viewHolder.billStatus.setText(recordItem.getOrderStatus());
		// Only the exact status text "成功" gets the success color, and every other status uses the
		// failure color. Both branches set a color, so a recycled row never keeps the color of its
		// previous record.
		if (recordItem.getOrderStatus().equals("成功")) {
			viewHolder.billStatus.setTextColor(context
					.getResources().getColor(R.color.record_success_text));
					
		} else {
			viewHolder.billStatus.setTextColor(context.getResources()
					.getColor(R.color.record_fail_text));
		}
		viewHolder.billDate.setText(recordItem.getCreateData());
		viewHolder.billNo.setText("订单号: "+recordItem.getOrderId());
		return convertView;
	}

	static class ViewHolder {
		public TextView displayGameAmount;
		public TextView displayAmount;
		public TextView billStatus;
		public TextView billDate;
		public TextView billNo;
	}

}
