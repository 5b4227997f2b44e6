/*
 * Calls UserIdAdapter.removeUser with the position captured at construction whenever the view it
 * is attached to is clicked.
 */
package com.example.zerocloud.ui.fileshare;

import android.view.View;

class PositionClickListener implements View.OnClickListener {

	final UserIdAdapter owner;
	final int position;
	PositionClickListener(UserIdAdapter adapter, int position) {
		owner = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		owner.removeUser(position);
	}
	
}
