/*
 * Tapping a memo row records it as selectedMemo and starts its download. The app's timeout hint
 * appears instead when it is syncing, has no space left, and FormatUtil.isExpired reports its
 * counters as expired.
 */
package com.example.zerocloud.ui.memo;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.utils.FormatUtil;

class ListItemClickListener implements AdapterView.OnItemClickListener {
		
	final MemoListActivity activity;
		
	ListItemClickListener(MemoListActivity activity) {
		this.activity = activity;
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list's header row.
		if (position < 1)
			return;
		// The header offset means position 3 maps to memos index 2.
		activity.selectedMemo = activity.memos.get(position - 1);
		if (UILApplication.getInstance().isSyncing
				&& UILApplication.getInstance().hasSpaceLeft() == false
				&& FormatUtil.isExpired(UILApplication.getInstance().activeCount,
						UILApplication.getInstance().counter) == true) {
			activity.showTimeoutHint();
		} else {
			try{
				activity.downloadSelectedMemo();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
