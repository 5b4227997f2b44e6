/*
 * Cancel in the rename dialog: keeps the generated name, has the media scanner index the file and
 * closes the dialog.
 */
package com.example.zerocloud.ui.audioRecord;

import android.view.View;

class RenameCancelListener implements View.OnClickListener {
    private final AudioRecordActivity activity;

    RenameCancelListener(AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.notifyMediaScanner();
        activity.renameDialog.dismiss();
    }
}
