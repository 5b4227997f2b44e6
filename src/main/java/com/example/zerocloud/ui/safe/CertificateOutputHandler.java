/*
 * Handles the messages CertificateOutputTask posts. On what 1 it dismisses the loading dialog and
 * shows requestTicket's result, packed and Base64-encoded, as a 500x500 QR bitmap labelled with
 * the session user id. On what -1 it dismisses the dialog and passes the ResultCode to
 * handleErrorCode.
 */
package com.example.zerocloud.ui.safe;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.common.Base64Codec;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.zxing.encoding.QrCodeEncoder;

class CertificateOutputHandler extends Handler{
		final CertificateOutputActivity activity;
		CertificateOutputHandler(CertificateOutputActivity a){
			this.activity =a;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				activity.loadingDialog.dismiss();
				try {
					// Any exception while packing, encoding or drawing is only printed, and the
					// dialog is already dismissed.
					String content = Base64Codec.encode(activity.packEnvelope(activity.requestTicket.result));
					activity.qrBitmap = activity.createQrBitmap(content, 500, 500);
					activity.qrBitmap = QrCodeEncoder.overlayText(activity.qrBitmap, ""
							+ activity.cryptoService.getSession().userId, 45);
					activity.qrImageView.setImageBitmap(activity.qrBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case -1:
				activity.loadingDialog.dismiss();
				activity.handleErrorCode((ResultCode) msg.obj, activity);
				break;
			default:
				break;
			}

		}

		
	}
