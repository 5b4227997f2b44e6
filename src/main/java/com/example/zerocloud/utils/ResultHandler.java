/*
 * Handles ServerSelector's messages on its looper thread. what 0 counts one finished ping; after
 * the last one it sorts the servers and starts the selection thread. what -1 and 1 mark the check
 * finished and forward either -1 with the result or 99 to the caller's callback.
 */
package com.example.zerocloud.utils;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends  Handler {
	
	final ServerSelector  selector;
	
	ResultHandler(ServerSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public  void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 0:
			selector.pendingCount--;
			Logger.logWarn("数量", selector.pendingCount+"");
			if (selector.pendingCount == 0) {
				selector.sortServers();
				selector.startCheckThread();
			}
			break;
		case -1:
			selector.finished = true;
			Logger.logWarn("获取状态", "成功了没--false");

			Message message = new Message();
			message.obj = msg.obj;
			message.what = -1;
			selector.callback.sendMessage(message);
			break;
		case 1:
			selector.finished = true;
			Logger.logWarn("获取状态", "成功了没--true");

			selector.callback.sendEmptyMessage(99);
			break;
		default:
			break;
		}
	}
}
