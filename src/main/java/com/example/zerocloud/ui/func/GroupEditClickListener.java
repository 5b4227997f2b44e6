/*
 * Opens the group editor for one group row, passing that Block under the key "funcGroup", then
 * applies the slide animation.
 */
package com.example.zerocloud.ui.func;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class GroupEditClickListener implements
		View.OnClickListener {
	final FuncGroupExpandableAdapter adapter;
	final int position;

	GroupEditClickListener(FuncGroupExpandableAdapter adapter,
			int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// 进入组编辑界面
		Intent intent = new Intent(adapter.activity, FuncEditGroupActivity.class);
		Bundle bundle = new Bundle();
		// The group is read at click time from the adapter's current list, at the position
		// captured when the row was bound.
		bundle.putSerializable("funcGroup", adapter.groups.get(position));
		intent.putExtras(bundle);
		adapter.activity.startActivity(intent);

		// 退出动画
		adapter.activity.applySlideAnimation();
	}

}
