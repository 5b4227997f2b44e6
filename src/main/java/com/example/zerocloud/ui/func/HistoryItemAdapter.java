/*
 * List adapter for history rows: each row shows the notification's target group names, its
 * formatted time and its content, and recycled rows are reused through a holder.
 */
package com.example.zerocloud.ui.func;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.Block;
import com.example.zerocloud.prot.model.DatedItem;
import com.example.zerocloud.utils.DateFormatter;

import java.util.List;

/**
 * 
 * 历史消息的Adapter
 *
 */
public class HistoryItemAdapter extends BaseAdapter {
	private Context context;
	private List<DatedItem> items;

	public HistoryItemAdapter(Context context,
			List<DatedItem> items) {
		super();
		this.context = context;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DatedItem item = items.get(position);
		HistoryViewHolder holder;

		// Widgets are inflated and cached only when there is no recycled view.
		if (convertView == null) {
			holder = new HistoryViewHolder();
			convertView = View.inflate(context,
					R.layout.activity_func_historyitem, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.func_history_itemName);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.func_history_itemTime);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.func_history_itemContent);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}

		// Joins group names with " ,": groups A, B and C give "A ,B ,C", and no groups give an
		// empty string.
		StringBuilder sBuilder = new StringBuilder();
		// The list is raw, so each element is cast to Block when it is read.
		List keys = item.getGroups();
		for (int i = 0; i < keys.size(); i++) {
			if (i != keys.size() - 1) {
				sBuilder.append(((Block)keys.get(i)).getName()+" ,");
			} else {
				sBuilder.append(((Block)keys.get(i)).getName());
			}
		}
		// If setting any field fails, the error is printed and the fields not yet set keep the
		// recycled row's old text.
		try {
			holder.nameView.setText(sBuilder.toString());
			holder.timeView.setText(DateFormatter.formatDateTime(item
					.getTime()));
			holder.contentView.setText(item.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private class HistoryViewHolder {
		TextView nameView;
		TextView timeView;
		TextView contentView;
	}
}
