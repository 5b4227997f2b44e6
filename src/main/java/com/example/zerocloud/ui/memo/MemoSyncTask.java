/*
 * Background task that asks the group service for the member list of the root group's "MP" folder
 * and reports to the list handler: what 1 on success and -1 otherwise. The request object is
 * stored on the activity before sending, because ListHandler reads the members from that same
 * object.
 */
package com.example.zerocloud.ui.memo;

import android.os.Message;

import com.example.zerocloud.prot.message.MemberListPacket;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class MemoSyncTask implements BackgroundTask {
	
	final MemoListActivity activity;
	
	MemoSyncTask(MemoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		
		try {
			activity.listRequest = new MemberListPacket();
			activity.listRequest.setGroupId(activity.protocolClient.getRootGroup().groupId);
			activity.listRequest.setName("MP"); //设置group名称
			activity.listRequest.setFlag(true);
			
			// The request blocks the connection thread until the service returns a result code.
			ResultCode result = activity.protocolClient.getGroupService().request(activity.listRequest);
			
			// Failure sends -1 without obj, so ListHandler passes a null ResultCode on. An
			// exception sends the same.
			if (result != ResultCode.SUCCESS) {
				Message message = new Message();
				message.what = -1;
				activity.handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 1;
				activity.handler.sendMessage(message);
			}
		}catch(Exception e){
			e.printStackTrace();
			Message message = new Message();
			message.what = -1;
			activity.handler.sendMessage(message);
		}
	}
	
}
