/*
 * Background task that stores a NamePacket for emailInput on the activity and sends it through the
 * account session. It then posts what 2 to the handler on SUCCESS, and what -1 with the result
 * otherwise.
 */
package com.example.zerocloud.ui.safe;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.message.NamePacket;
import com.example.zerocloud.ui.BackgroundTask;

class SendEmailCodeTask implements BackgroundTask {
		final ModifyBindEmailActivity activity;
		SendEmailCodeTask(ModifyBindEmailActivity a) {
			this.activity = a;
		}
		@Override
		public  void execute() {
			ResultCode result = null;
			try {
				activity.apiRequest = new NamePacket(activity.emailInput);
				result = activity.accountSession.getSession()
						.sendRequest(activity.apiRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If building or sending throws, result stays null, which counts as failure and is
			// posted as obj.
			if (result != ResultCode.SUCCESS) {
				Message msg = new Message();
				msg.obj = result;
				msg.what = -1;
				activity.handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 2;
				activity.handler.sendMessage(msg);
			}
		}
	}
