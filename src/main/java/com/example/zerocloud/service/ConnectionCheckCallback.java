/*
 * Background task that asks the shared client to check its connection; on any result other than
 * SUCCESS it logs an error and calls the service's doLogin, and with no client it does nothing.
 */
package com.example.zerocloud.service;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;
import com.example.zerocloud.utils.Logger;

class ConnectionCheckCallback implements BackgroundTask {
	final MyService service;

	ConnectionCheckCallback(MyService service) {
		this.service = service;
	}

	@Override
	public void execute() {
		if (UILApplication.getInstance().sessionConfig != null) {
			if (UILApplication.getInstance().sessionConfig.checkConnection() != ResultCode.SUCCESS) {
				Logger.logWarn("testData", "server" + "--Error");
				try {
					// The doLogin result is ignored and its exceptions are only printed.
					service.doLogin();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Logger.logWarn("testData", "server" + "--NoError");
			}

		}
	}
}
