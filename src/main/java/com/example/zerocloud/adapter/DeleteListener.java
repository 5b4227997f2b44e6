package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.utils.Logger;

/**
 * Opens the owner's delete dialog and logs the click.
 */
class DeleteListener implements View.OnClickListener {
	/** event owner */
	final ContactListAdapter owner;

	/**
	 * create a new event listener
	 *
	 * @param outer owner that creates this event listener
	 */
	DeleteListener(ContactListAdapter outer) {
		super();
		owner = outer;
	}

	@Override
	public void onClick(View v) {
		// Delete
		this.owner.showDeleteDialog();
		Logger.logInfo("按钮", "删除");
	}
	
}
