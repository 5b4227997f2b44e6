/*
 * Shows folder entries as single text rows, one per entry name, and reuses each row's holder when
 * the list recycles a view.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.FileEntry2;

import java.util.List;

public class SpanAdapter extends BaseAdapter {
	
	Context context;
	List<FileEntry2> spans;
	
	public SpanAdapter (List<FileEntry2> objects, Context context){
		this.spans = objects;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so it shows no rows instead of throwing.
		return spans == null ? 0 : spans.size();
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
		SpanViewHolder span = null;
		if(convertView == null){
			span = new SpanViewHolder();
			convertView = View.inflate(context, R.layout.pwddetail_span_item, null);
			span.spanView = (TextView)convertView.findViewById(R.id.span_item);
			convertView.setTag(span);
		}else{
			span = (SpanViewHolder) convertView.getTag();
		}
		// A failed lookup is only printed, which leaves a recycled row's previous text in place.
		try {
			span.spanView.setText(spans.get(position).name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	private class SpanViewHolder{
		TextView spanView;
	}
}
