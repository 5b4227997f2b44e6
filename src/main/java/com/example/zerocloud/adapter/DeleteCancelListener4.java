/*
 * Closes the delete confirmation dialog without deleting anything, and leaves the selection as it
 * was.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class DeleteCancelListener4 implements View.OnClickListener{
	final ContactListAdapter adapter;
	DeleteCancelListener4(ContactListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		adapter.deleteDialog.dismiss();			
	}

}
