/*
 * Runs on a TimeoutThread: it pings one server through sessionConfig, then posts what 0 to the
 * selector's resultHandler so the pending count drops by one.
 */
package com.example.zerocloud.utils;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.ui.BackgroundTask;

class ServerTimeoutCallback implements  BackgroundTask {
	
	final ServerInfo server;
	final ServerSelector owner;
	
	ServerTimeoutCallback(ServerSelector owner, ServerInfo server) {
		this.owner = owner;
		this.server = server;
	}

	@Override
	public void execute() {
				
			UILApplication.getInstance().sessionConfig.pingServer(server);
			Message message = new Message();
			message.what = 0;
			owner.resultHandler.sendMessage(message);
			Logger.logDebug("server", "timeok---"+server.getName());
	}
}
