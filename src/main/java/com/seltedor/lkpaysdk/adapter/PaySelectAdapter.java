/*
 * Lists strings as rows, one inflated row per item, with the item's text in the row's TextView.
 * Each row's id is its position.
 */
package com.seltedor.lkpaysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltedor.lkpaysdk.R;

import java.util.List;

/** Rows of a selection dialog, one text each. */
public class PaySelectAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<String> items;

	public PaySelectAdapter(Context context, List<String> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only gets its text reset. A new row is inflated only when
		// none is offered, and is not attached to the parent, which the list itself does.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pay_select_amount_list_style, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_select_amount)).setText(items.get(position));
		return convertView;
	}
}
