package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.utils.Logger;

/**
 * Position is fixed at construction, so a new listener is needed whenever row positions change.
 */
class DetailListener implements View.OnClickListener {
	/** event owner */
	final ContactListAdapter owner;
	/** index of data row */
	final int position;

	/**
	 * create a new event listener
	 *
	 * @param outer owner that creates this event listener
	 */
	DetailListener(ContactListAdapter outer, int index) {
		super();
		owner = outer;
		position = index;
	}

	@Override
	public void onClick(View v) {
		// Info
		this.owner.showFileInfo(this.position);
		Logger.logInfo("按钮", "详情");
	}
	
}
