/*
 * Runnable that stores the decoded QR result for content in the activity's cachedResult. It then
 * posts CertificateInputResultShower to the activity's handler, even when decoding threw.
 */
package com.example.zerocloud.ui.safe;

class CertificateInputLoader implements Runnable {

	final String content;
	final CertificateInputActivity activity;
	CertificateInputLoader(CertificateInputActivity a,String c) {
		this.activity = a;
		this.content = c;
	}
	@Override
	public void run() {
		try {
			activity.cachedResult = activity.decodeQrImage(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.post(new CertificateInputResultShower(this));
		
	}

}
