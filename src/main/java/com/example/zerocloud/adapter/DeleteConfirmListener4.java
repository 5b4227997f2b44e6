/*
 * Confirm button of the delete dialog: it closes the dialog, then deletes the entry at the
 * adapter's current selection, which must not be -1.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class DeleteConfirmListener4 implements View.OnClickListener{
	final ContactListAdapter adapter;
	
	DeleteConfirmListener4(ContactListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		adapter.deleteDialog.dismiss();
		adapter.deleteItem(adapter.collects.get(adapter.selectedPosition));
	}

}
