/*
 * Runs a rename on the task thread. It asks operateClient to rename the entry at the stored
 * position to promo; on SUCCESS it stores aim as the local name and posts what 1. Any other
 * result, including null after an exception, is posted as what -1 with that result.
 */
package com.example.zerocloud.adapter;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class RenameCallback implements BackgroundTask{
	
	final int position;
	final String promo;
	final String aim;
	final ContactListAdapter adapter;
	
	RenameCallback(ContactListAdapter adapter, int position,
			String promo, String aim) {
		this.adapter = adapter;
		this.position = position;
		this.promo = promo;
		this.aim = aim;
	}
	
	@Override
	public void execute() {
		ResultCode res=null;
		try {
			res = adapter.operateClient.renameFile(adapter.collects.get(position), 
					promo, "CP");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(res==ResultCode.SUCCESS){					
			// The name is set before posting, so the handler's redraw already shows it.
			adapter.collects.get(position).name = aim;
			Message msg1 = new Message();
			msg1.what = 1;
			adapter.msgHandler.sendMessage(msg1);
		}
		else{
			Message msg1 = new Message();
			msg1.what = -1;
			msg1.obj = res;
			adapter.msgHandler.sendMessage(msg1);
		}
	}

}
