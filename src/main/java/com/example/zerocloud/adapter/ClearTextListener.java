package com.example.zerocloud.adapter;

import android.view.View;

/**
 * Empties the rename input field; the dialog stays open.
 */
class ClearTextListener implements View.OnClickListener {
	/** event owner */
	final ContactListAdapter owner;

	/**
	 * create a new event listener
	 *
	 * @param outer owner that creates this event listener
	 */
	ClearTextListener(ContactListAdapter outer) {
		super();
		owner = outer;
	}

	@Override
	public void onClick(View v) {
		this.owner.renameEditText
		.setText("");
	}
	
}
