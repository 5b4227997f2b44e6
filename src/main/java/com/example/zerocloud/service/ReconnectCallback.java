/*
 * Queued task that replaces the shared client with a new ProtocolClient, then resumes the session
 * or fully logs in through the service; any exception it catches is broadcast as FAILED.
 */
package com.example.zerocloud.service;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BackgroundTask;
import com.example.zerocloud.utils.Logger;

class ReconnectCallback implements BackgroundTask {
	final MyService service;

	ReconnectCallback(MyService service) {
		this.service = service;
	}

	@Override
	public void execute() {
		try {
			UILApplication.getInstance().sessionConfig = new ProtocolClient();
			// a recent saved session is resumed, otherwise a full login is done
			if ((System.currentTimeMillis() - service.lastActiveTime <= 295000)
					&& service.sessionIv != null) {
				// Example: a session last active 200000 ms ago with saved bytes resumes here,
				// while one 300000 ms ago, or one with no saved bytes, goes to reLogin.
				service.login();
				Logger.logWarn("timeout", "继续");
			} else {
				service.reLogin();
				Logger.logWarn("timeout", "重启");
			}
		} catch (Exception e) {
			e.printStackTrace();
			service.postLoginResult(ResultCode.FAILED, e);
		}
	}
}
