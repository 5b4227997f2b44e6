package com.example.zerocloud.adapter;

import android.view.View;

/**
 * Closes the owner's rename dialog without renaming.
 */
class CancelListener implements View.OnClickListener {
	/** event owner */
	final ContactListAdapter owner;

	/**
	 * create a new event listener
	 *
	 * @param outer owner that creates this event listener
	 */
	CancelListener(ContactListAdapter outer) {
		super();
		owner = outer;
	}

	@Override
	public void onClick(View v) {
		this.owner.renameDialog.dismiss();
	}

}
