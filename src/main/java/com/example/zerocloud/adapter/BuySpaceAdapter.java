package com.example.zerocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.TimedValue;

import java.util.ArrayList;

/**
 * Rows are read straight from items by position; getItem and getItemId carry no data.
 */
public class BuySpaceAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TimedValue> items = new ArrayList<TimedValue>();

	public BuySpaceAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is stored, not copied. It must be non-null, since getCount reads its size. Call
	 * notifyDataSetChanged afterwards.
	 */
	public void setItems(ArrayList<TimedValue> list) {
		items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		TimedValue detail = items.get(position);
		// Inflate only when there is no recycled row; the holder is kept in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.buyspace_item, null);
			holder.priceText = (TextView) convertView.findViewById(R.id.price);
			holder.spaceText = (TextView) convertView.findViewById(R.id.space);
			holder.radioButton = (ImageView) convertView.findViewById(R.id.radiobutton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Appending "" makes setText always receive text.
		holder.priceText.setText(detail.getPrice() + "");
		holder.spaceText.setText(detail.getSpace() + "");
		// Both branches set a background, so a recycled row never keeps the previous row's
		// selection mark.
		if (detail.isSelected()) {
			holder.radioButton.setBackgroundResource(R.drawable.cb_cked);
		} else {
			holder.radioButton.setBackgroundResource(R.drawable.ring);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView priceText;
		TextView spaceText;
		ImageView radioButton;
	}
}
