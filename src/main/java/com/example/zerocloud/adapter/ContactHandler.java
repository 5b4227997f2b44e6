package com.example.zerocloud.adapter;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BaseActivity;

/**
 * what 0 means a delete finished (obj: the deleted entry, removed here), 1 a rename finished, and
 * -1 a failure. Every case dismisses the progress dialog, clears the selection and redraws. Other
 * values are ignored.
 */
class ContactHandler extends Handler {
	final ContactListAdapter adapter;
	ContactHandler(ContactListAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			adapter.collects.remove(msg.obj);
			adapter.progressDialog.dismiss();
			adapter.selectedPosition = -1; 
			adapter.notifyDataSetChanged();
			break;
		case 1:			
			adapter.progressDialog.dismiss();
			adapter.selectedPosition = -1; 
			adapter.notifyDataSetChanged();
			break;
		case -1:			
			adapter.progressDialog.dismiss();
			// The code can be null when the task threw. Exceptions from handleErrorCode are caught
			// here.
			ResultCode result = (ResultCode) msg.obj;
			adapter.selectedPosition = -1;
			adapter.notifyDataSetChanged();
			try {
				BaseActivity.currentInstance.handleErrorCode(result,adapter.mContext);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;
		} 
	}		
}
