/*
 * Shows the outcome of CertificateInputLoader. A missing result, or text that parseCertificate
 * rejects, clears scanResult and shows the select-QR toast. Otherwise the text is re-encoded into
 * a 500x500 QR bitmap with the account id overlaid and shown in the preview image.
 */
package com.example.zerocloud.ui.safe;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.zxing.encoding.QrCodeEncoder;

class CertificateInputResultShower implements Runnable {
		final CertificateInputLoader loader;
		CertificateInputResultShower(CertificateInputLoader l){
			this.loader = l;
	}

	@Override
	public void run() {
		// A null cachedResult, meaning no decode result, gets the same toast as a rejected code.
		if (null == loader.activity.cachedResult) {
			ToastUtil.showToast(loader.activity, loader.activity.getString(R.string.gp_toast_select_gpqr));
		} else {
			loader.activity.scanResult = loader.activity.cachedResult.getText();
			try {
				boolean isGpQr = loader.activity.parseCertificate(
						loader.activity.scanResult);
				// On rejection the method returns before any bitmap is built, so the previous
				// preview stays.
				if (!isGpQr) {
					loader.activity.scanResult = null;
					ToastUtil.showToast(loader.activity, loader.activity.getString(R.string.gp_toast_select_gpqr));
					return;
				}
				Logger.logWarn("result", loader.activity.scanResult);
				
			} catch (Exception e) {
				// If parsing throws, the exception is swallowed and the text is still rendered
				// below.
				e.toString();
			}

			// 根据Result生成二维码Bitmap
			loader.activity.qrBitmap = loader.activity.createQrBitmap(loader.activity.scanResult, 500, 500);
			loader.activity.qrBitmap = QrCodeEncoder.overlayText(loader.activity.qrBitmap, "" + loader.activity.accountId, 45);
			try {
				loader.activity.previewImage.setImageBitmap(loader.activity.qrBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The shown bitmap is recycled on the next pick or in onDestroy: an ImageView cannot
			// draw a recycled bitmap.
		}
	}
	
}
