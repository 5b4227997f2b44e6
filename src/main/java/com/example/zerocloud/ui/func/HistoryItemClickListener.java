/*
 * Opens the detail screen for a tapped history row, passing the item under "detailNotify" as a
 * Serializable, then applies the slide animation.
 */
package com.example.zerocloud.ui.func;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.List;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final FuncHistoryNotifyActivity activity;
	/**
	 * Captured at construction; a tap's position is used as an index into this list.
	 */
	final List items;

	HistoryItemClickListener(FuncHistoryNotifyActivity activity,
			List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		Intent intent = new Intent(activity.getApplicationContext(),
				FuncDetailNotifyActivity.class);
		Bundle bundle = new Bundle();
		// The cast throws at tap time if the element is not Serializable.
		bundle.putSerializable("detailNotify", 
				(Serializable) items.get(position));
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// 退出动画
		activity.applySlideAnimation();
	}

}
