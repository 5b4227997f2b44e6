/*
 * Background task that sends the activity's old and new codes as a KeyValuePacket through the
 * account session and reports the outcome to the activity's handler. It posts what 1 on SUCCESS,
 * what -1 with the ResultCode as obj for any other result, and what -1 when the request throws.
 */
package com.example.zerocloud.ui.safe;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.message.KeyValuePacket;
import com.example.zerocloud.ui.BackgroundTask;

class BindEmailTask implements BackgroundTask {
		final ModifyBindEmailActivity activity;
		BindEmailTask(ModifyBindEmailActivity a){
			this.activity = a;
		}
		@Override
		public  void execute() {
			KeyValuePacket keysValues = new KeyValuePacket(activity.oldCode, activity.newCode);
			try {
				ResultCode result = activity.accountSession.getSession().sendRequest(keysValues);
				if (result != ResultCode.SUCCESS) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result;
					activity.handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 1;
					activity.handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				// obj is left null here, unlike the non-SUCCESS branch, which carries the
				// ResultCode.
				msg.what = -1;
				activity.handler.sendMessage(msg);
			}
		}

	}
