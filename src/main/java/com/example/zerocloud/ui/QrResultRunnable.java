/*
 * Shows the outcome of a QR decode on the main thread. A null result, or text that fails validate,
 * shows the select-QR toast. Otherwise the text is drawn into a 500 by 500 bitmap with the
 * activity's hintCode overlaid at size 45, and the bitmap is set on the image view.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.zxing.encoding.QrCodeEncoder;

class QrResultRunnable implements Runnable {

    final QrDecodeTask task;

    QrResultRunnable(QrDecodeTask task){
        this.task = task;
    }

    @Override
    public void run() {

        if(task.activity.qrResult == null){
            ToastUtil.showToast(task.activity, task.activity.getString(R.string.gp_toast_select_gpqr));
        }else{
            task.activity.qrText = task.activity.qrResult.getText();

            // An exception from validate is swallowed and the text is still drawn, as if it had
            // passed.
            try {
                if(!task.activity.validate(task.activity.qrText)){
                    ToastUtil.showToast(task.activity, task.activity.getString(R.string.gp_toast_select_gpqr));
                    return;
                }
                Logger.logWarn("result", task.activity.qrText);
            } catch (Exception e) {
                e.toString();
            }

            task.activity.qrBitmap = task.activity.createQrBitmap(task.activity.qrText, 500, 500);
            task.activity.qrBitmap = QrCodeEncoder.overlayText(task.activity.qrBitmap, "" + task.activity.hintCode, 45);

            try {
                task.activity.qrImageView.setImageBitmap(task.activity.qrBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
