package com.example.zerocloud.adapter;

import android.view.View;

/**
 * Closes the owner's file info dialog.
 */
class CloseDialogListener implements View.OnClickListener {
	/** event owner */
	final ContactListAdapter owner;

	/**
	 * create a new event listener
	 *
	 * @param outer owner that creates this event listener
	 */
	CloseDialogListener(ContactListAdapter outer) {
		super();
		owner = outer;
	}

	@Override
	public void onClick(View v) {
		this.owner.fileInfoDialog.dismiss();
	}
	
}
