/*
 * Binds a list of KeyValuePair ranges to recycled row views, showing each range's begin, end and
 * inclusive count. Rows whose pair is editable show an icon. Tapping it through ShowDeleteListener
 * hides the icon and reveals the row's delete button, whose click goes to
 * MemberRemoveClickListener with that row's pair.
 */
package com.example.zerocloud.ui.func;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.KeyValuePair;

import java.util.List;

public class PushChildAdapter extends BaseAdapter {
	private Context context;
	List<KeyValuePair> items;

	public PushChildAdapter(Context context, List<KeyValuePair> children) {
		this.context = context;
		this.items = children;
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
		return 0;
	}

	/**
	 * Kept in the row view's tag, so recycled rows skip the findViewById lookups.
	 */
	class ChildViewHolder {
		ImageView icon;
		TextView deleteButton;
		TextView childBegin;
		TextView childEnd;
		TextView childCount;

		private ChildViewHolder() {
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		final KeyValuePair current = items.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mychild, null);
			holder = new ChildViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.func_creategroup_itemiv);
			holder.childBegin = (TextView) convertView
					.findViewById(R.id.func_creategroup_itembegin);
			holder.childEnd = (TextView) convertView
					.findViewById(R.id.func_creategroup_itemend);
			holder.childCount = (TextView) convertView
					.findViewById(R.id.func_creategroup_itemcount);
			holder.deleteButton = (TextView) convertView
					.findViewById(R.id.func_creategroup_itemdelete);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		if (current.isEditable()) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		try {
			holder.childBegin.setText("" + current.getBegin());
			holder.childEnd.setText("" + current.getEnd());
			// The count includes both ends: begin 10 and end 14 gives 14 - 10 + 1 = 5.
			holder.childCount.setText(""
					+ (current.getEnd() - current.getBegin() + 1L));
			// A recycled view may still show the delete button revealed on an earlier row, so each
			// bind hides it again.
			holder.deleteButton.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Listeners are rebuilt on every bind because the view may now show a different position,
		// and old ones would act on the wrong pair.
		holder.icon.setOnClickListener(new ShowDeleteListener(this, holder));
		holder.deleteButton.setOnClickListener(new MemberRemoveClickListener(
				this, holder, current));
		return convertView;
	}

	// 设置全选或全不选
	public void setAllChecked(boolean isCheck) {
		// Only the model flags change here; notifyDataSetChanged then makes the list rebind its
		// visible rows.
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setChecked(isCheck);
		}
		notifyDataSetChanged();
	}
}
