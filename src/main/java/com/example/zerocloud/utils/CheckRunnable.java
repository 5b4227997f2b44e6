/*
 * Runs on a worker thread that ServerSelector starts once every server has reported. It passes the
 * sorted servers to sessionConfig.selectServers and posts what 1 on SUCCESS to the selector's
 * resultHandler. Any other result is posted as what -1, and the result is null when the call
 * threw.
 */
package com.example.zerocloud.utils;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class CheckRunnable implements  Runnable {
	
	final ServerSelector selector;
	
	CheckRunnable(ServerSelector selector) {
		this.selector = selector;
	}

	@Override
	public void run() {
		ResultCode result= null;
		try {
			result = UILApplication.getInstance().sessionConfig.selectServers(selector.sortedServers);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result == ResultCode.SUCCESS) {
			Message message = new Message();
			message.obj = result;
			message.what = 1;
			selector.resultHandler.sendMessage(message);
		} else {
			Message message = new Message();
			message.obj = result;
			message.what = -1;
			selector.resultHandler.sendMessage(message);
		}
	}
}
