/*
 * Row button that hands the entry at its bound position to the adapter's restore popup, then logs
 * the tap.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.utils.Logger;

class RestoreClickListener implements View.OnClickListener{
	final ContactListAdapter adapter;
	final int position;
	
	RestoreClickListener(ContactListAdapter adapter, int position){
		this.adapter = adapter;
		this.position=position;
	}
	@Override
	public void onClick(View v) {
		adapter.restoreItem(position);
		Logger.logInfo("按钮", "还原");
	} 

}
