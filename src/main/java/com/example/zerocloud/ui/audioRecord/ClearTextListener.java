/*
 * Clear icon of the rename dialog: empties the activity's name field so a new name can be typed.
 */
package com.example.zerocloud.ui.audioRecord;

import android.view.View;

class ClearTextListener implements View.OnClickListener {
    private final AudioRecordActivity activity;

    ClearTextListener(AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.renameInput.setText("");

    }
}
