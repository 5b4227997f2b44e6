/*
 * Parses value as a QR code into the activity's qrResult, then posts QrResultRunnable to the
 * activity's handler. A parse exception is printed, and the runnable is posted anyway.
 */
package com.example.zerocloud.ui;

class QrDecodeTask implements Runnable {

    final FindHintActivity activity;
    final String value;

    QrDecodeTask(final FindHintActivity activity, String value){
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            activity.qrResult = activity.parseQrCode(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.post(new QrResultRunnable(this));
    }

}
