/*
 * Lists named records and highlights the current search keyword in each name; updateList replaces
 * the contents and the keyword together, then redraws.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.entity.NamedRecord;

import java.util.List;

public class SchoolAdapter extends BaseAdapter{

	Context context;
	List<NamedRecord> schools;
	String keyword;
	public SchoolAdapter(Context context,List<NamedRecord> schools){
		this.context = context;
		this.schools = schools;
	}
	
	public void updateList(List<NamedRecord> list,String key){
		// The list passed to the constructor is cleared and refilled in place, so the caller's
		// list object changes too.
		schools.clear();
		schools.addAll(list);
		this.keyword = key;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return schools.size();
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
		NamedRecord school = schools.get(position);
		SchoolViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new SchoolViewHolder();
			convertView = View.inflate(context, R.layout.item_school, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.school_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (SchoolViewHolder)convertView.getTag();
		}
		String name = school.getName();
		try{
			//高亮关键词
			int startIndex = name.indexOf(keyword);
			String boldPart = "<font color='#4B9FFA' >"+keyword+"</font>";
			String replacement = name.substring(0, startIndex)+boldPart+name.substring(startIndex+keyword.length(), name.length());
			viewHolder.nameText.setText(Html.fromHtml(replacement));
		}catch(Exception e){
			e.printStackTrace();
			viewHolder.nameText.setText(name);
		}
		return convertView;
	}
	
	private class SchoolViewHolder{
		TextView nameText;
	}
}
