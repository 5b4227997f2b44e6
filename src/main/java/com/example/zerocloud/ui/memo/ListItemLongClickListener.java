/*
 * Long-pressing a memo row selects it and opens the delete confirmation dialog. Returning true
 * consumes the press, so no ordinary click follows it.
 */
package com.example.zerocloud.ui.memo;

import android.view.View;
import android.widget.AdapterView;

class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
		
	final MemoListActivity activity;
		
	ListItemLongClickListener(MemoListActivity activity) {
		this.activity = activity;
	}
		
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list's header row.
		if (position < 1)
			return true;
		// Same header offset as the tap listener: position n selects memos index n - 1.
		activity.selectedMemo = activity.memos.get(position - 1);
		
		try{
			activity.showDeleteDialog();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return true;
	}
}
