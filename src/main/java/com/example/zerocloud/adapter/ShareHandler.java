/*
 * Handles messages for a group share adapter. A what of 1 refreshes the list, and -1 passes the
 * ResultCode in obj to the current activity with the adapter's context. Other values are ignored.
 */
package com.example.zerocloud.adapter;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BaseActivity;

class ShareHandler extends Handler {
	ShareHandler ( GroupShareAdapter adapter ) {
		this.adapter = adapter;
	}
	final GroupShareAdapter adapter;
	@Override
	public void handleMessage ( Message msg ) {
		switch ( msg.what ) {
		case 1:
			adapter.notifyDataSetChanged();
			break;
		case -1:
			ResultCode code = (ResultCode) msg.obj;
			BaseActivity.currentInstance.handleErrorCode( code, adapter.context );
			break;
		}
	}
}
