/*
 * Background task that wraps the activity's data length and encrypted payload in a BlobPacket and
 * sends it through the crypto service's session. It posts what 1 on SUCCESS, what -1 with the
 * ResultCode otherwise, and what -1 without obj when sending throws.
 */
package com.example.zerocloud.ui.safe;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.message.BlobPacket;
import com.example.zerocloud.ui.BackgroundTask;

class CertificateOutputTask implements BackgroundTask {
		
		final CertificateOutputActivity activity;
		CertificateOutputTask(CertificateOutputActivity activity) {
			this.activity = activity;
		}
		@Override
		public  void execute() {
			
			try {
				// The packet is kept on the activity because CertificateOutputHandler later reads
				// its result field.
				activity.requestTicket = new BlobPacket(activity.dataLength,
						activity.encryptedPayload);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				ResultCode result = activity.cryptoService.getSession()
						.sendRequest(activity.requestTicket);
				if (result == ResultCode.SUCCESS) {
					Message msg = new Message();
					msg.what = 1;
					activity.handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result;
					activity.handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = -1;
				activity.handler.sendMessage(msg);
			}
		}
}
