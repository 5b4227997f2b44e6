/*
 * Long-press listener for history rows that does nothing but return true, which marks the long
 * press as handled so no normal click follows it.
 */
package com.example.zerocloud.ui.func;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final FuncHistoryNotifyActivity activity;

	HistoryItemLongClickListener(
			FuncHistoryNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {

		return true;
	}

}
