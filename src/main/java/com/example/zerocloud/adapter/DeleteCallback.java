package com.example.zerocloud.adapter;

import android.os.Message;

import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

/**
 * Runs on the task queue. If deleteFile throws, res stays null and the result is reported as a
 * failure (what -1) carrying a null code.
 */
class DeleteCallback implements BackgroundTask{
	
	final FileEntry item;
	final ContactListAdapter adapter;
	
	DeleteCallback(ContactListAdapter adapter,final FileEntry item){
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void execute() {
		ResultCode res=null;
		try {
			res = adapter.operateClient.deleteFile(item, "CP");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(res==ResultCode.SUCCESS){
			// The handler removes the entry on the UI thread, right before its redraw, so the list
			// never changes under a layout pass.
			Message msg1 = new Message();
			msg1.what = 0;
			msg1.obj = item;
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
