/*
 * Feeds an expandable list with Block groups and each group's KeyValuePair children. Group rows
 * show the name, an arrow that follows the expanded state, and a checkbox tied to Block.isChecked
 * through GroupCheckListener. Child rows show the begin, end and inclusive count of one range. The
 * checked flags live in the Block objects themselves, so getCheckedGroups and setAllChecked work
 * on the same state the checkboxes edit.
 */
package com.example.zerocloud.ui.func;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.Block;
import com.example.zerocloud.prot.model.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class PushGroupAdapter extends BaseExpandableListAdapter {
	Context context;
	List<Block> groups;

	/**
	 * One holder type serves both row kinds: group rows fill checkBox, groupName and groupArrow,
	 * child rows fill the three range fields, and the rest stay null.
	 */
	class GroupViewHolder {
		CheckBox checkBox;
		TextView groupName;
		ImageView groupArrow;
		TextView childBegin;
		TextView childEnd;
		TextView childCount;
	}

	public PushGroupAdapter(Context context, List<Block> groups) {
		this.context = context;
		this.groups = groups;
	}

	// 表示组中的子视图的数量
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChildren().size();
	}

	// 返回当前（子）项的对象。此对象（KeyValuePair）中封装了当前项的属性
	public Object getChild(int groupPosition, int childPosition) {
		return this.groups.get(groupPosition).getChildren().get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		KeyValuePair item = groups.get(groupPosition)
				.getChildren().get(childPosition);
		GroupViewHolder holder;
		// Only the three range fields are looked up for child rows, so a child holder never has
		// checkBox or groupName set.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.mychild, null);
			holder.childBegin = (TextView) convertView
					.findViewById(R.id.func_creategroup_itembegin);
			holder.childEnd = (TextView) convertView
					.findViewById(R.id.func_creategroup_itemend);
			holder.childCount = (TextView) convertView
					.findViewById(R.id.func_creategroup_itemcount);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		try {
			holder.childBegin.setText("" + item.getBegin());
			holder.childEnd.setText("" + item.getEnd());
			// Same inclusive count as the plain child list: begin 1 and end 100 shows 100.
			holder.childCount.setText("" + (item.getEnd() - item.getBegin() + 1L));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	public boolean hasStableIds() {
		return true;
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final Block group = groups.get(groupPosition);
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.mygroup_push, null);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.groupcheck);
			holder.groupName = (TextView) convertView
					.findViewById(R.id.groupname);
			holder.groupArrow = (ImageView) convertView
					.findViewById(R.id.groupopen);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.groupName.setText(group.getName());
		if (isExpanded) {
			holder.groupArrow.setImageResource(R.drawable.exlist_up);
		} else {
			holder.groupArrow.setImageResource(R.drawable.exlist_down);
		}
		// The new listener is attached before setChecked. This replaces any listener a recycled
		// view held for another group, which would otherwise have received this row's state.
		// Restoring the box from group.isChecked() then at most writes that same value back into
		// this Block.
		holder.checkBox
				.setOnCheckedChangeListener(new GroupCheckListener(this, group));
		holder.checkBox.setChecked(group.isChecked());
		return convertView;
	}

	// 获得已选取的组
	public List<Block> getCheckedGroups() {
		// Returns a new list in group order, or an empty list when nothing is checked.
		List<Block> checkedList = new ArrayList<Block>();
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).isChecked()) {
				checkedList.add(groups.get(i));
			}
		}
		return checkedList;
	}

	// 设置全选或全不选
	public void setAllChecked(boolean isCheck) {
		// notifyDataSetChanged makes the visible group rows rebind, so their checkboxes pick up
		// the new flags.
		for (int i = 0; i < groups.size(); i++) {
			groups.get(i).setChecked(isCheck);
		}
		notifyDataSetChanged();
	}
}
