package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.utils.Logger;

/**
 * Opens the owner's rename dialog and logs the click.
 */
class RenameListener implements View.OnClickListener {
	/** event owner */
	final ContactListAdapter owner;

	/**
	 * create a new event listener
	 *
	 * @param outer owner that creates this event listener
	 */
	RenameListener(ContactListAdapter outer) {
		super();
		owner = outer;
	}

	@Override
	public void onClick(View v) {
		// Rename
		this.owner.showRenameDialog();
		Logger.logInfo("按钮", "重命名");
	}
	
}
