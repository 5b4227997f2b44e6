/*
 * Feeds an expandable list, using Block groups as parent rows and each group's KeyValuePair items
 * as child rows, read straight from the list passed in. Group rows show the name and an arrow
 * whose tap opens that group's editor through GroupEditClickListener. Child rows show a begin
 * value, an end value and an inclusive count.
 */
package com.example.zerocloud.ui.func;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.Block;
import com.example.zerocloud.prot.model.KeyValuePair;

import java.util.List;

/**
 * 
 * 组管理 可展开列表适配器
 *
 */
public class FuncGroupExpandableAdapter extends
		BaseExpandableListAdapter {
	// 上下文
	FuncGroupManageActivity activity;
	// 数据源
	List<Block> groups;

	/**
	 * 适配器-构造方法
	 * 
	 * @param activity
	 * @param groups
	 */
	public FuncGroupExpandableAdapter(
			FuncGroupManageActivity activity,
			List<Block> groups) {
		super();
		this.activity = activity;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count comes from the group's item list, so a group with no items shows nothing
		// when expanded.
		return groups.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; its widgets are cached in the
		// tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(activity,
					R.layout.mygroup, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.groupname);
			holder.openIcon = (ImageView) convertView
					.findViewById(R.id.groupopen);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// 设置组名
		try {
			// If reading the name fails, the error is printed and a recycled row keeps its
			// previous text.
			holder.nameView.setText(groups.get(groupPosition).getName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 更新展开标识
		if (isExpanded) {
			holder.openIcon.setImageResource(R.drawable.exlist_up);
		} else {
			holder.openIcon.setImageResource(R.drawable.exlist_down);
		}
		// 设置监听器
		holder.openIcon.setOnClickListener(new GroupEditClickListener(this, groupPosition));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// 获取指定值
		final KeyValuePair result = groups.get(groupPosition)
				.getItems().get(childPosition);

		GroupViewHolder holder;

		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(activity,
					R.layout.mychild, null);
			holder.beginView = ((TextView) convertView
					.findViewById(R.id.func_creategroup_itembegin));
			holder.endView = ((TextView) convertView
					.findViewById(R.id.func_creategroup_itemend));
			holder.countView = ((TextView) convertView
					.findViewById(R.id.func_creategroup_itemcount));
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// 设置信息
		try {
			// Prefixing "" hands setText a string rather than a number.
			holder.beginView.setText("" + result.getBegin());
			holder.endView.setText("" + result.getEnd());
			// The range is inclusive at both ends: begin 10 and end 19 give a count of 10.
			holder.countView.setText("" + (result.getEnd() - result.getBegin() + 1));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds the widgets of either row kind; group rows fill only nameView and openIcon, child rows
	 * only the three range fields.
	 */
	class GroupViewHolder {
		TextView nameView;
		ImageView openIcon;

		TextView beginView;
		TextView endView;
		TextView countView;
	}
}
