/*
 * Runnable posted on the service's handler that sends an action.login broadcast carrying the
 * result code and the exception message.
 */
package com.example.zerocloud.service;

import android.content.Intent;

import com.example.zerocloud.prot.result.ResultCode;

class LoginResultBroadcaster implements Runnable {
	LoginResultBroadcaster(MyService service, ResultCode result,
			Exception exception) {
		this.service = service;
		this.result = result;
		this.exception = exception;
	}

	final MyService service;
	final ResultCode result;
	final Exception exception;

	@Override
	public void run() {
		Intent intent = new Intent("action.login");
		// A null result adds no loginResult extra, while a null exception still sends an empty
		// message.
		if (result != null) {
			intent.putExtra("loginResult", result.getCode());
		}
		intent.putExtra("exception", exception == null ? "" : exception
				.getMessage());
		service.sendBroadcast(intent);
	}
}
