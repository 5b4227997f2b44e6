/*
 * Confirms the rename dialog. An empty name only shows a toast, an unchanged name is kept, and any
 * other name moves the file to the path buildFilePath gives for it through FileManager.moveFile.
 * On success the scanner indexes the final path, the path goes back to the caller as the
 * "filePath" extra with RESULT_OK and the screen closes; on failure the dialog stays open.
 */
package com.example.zerocloud.ui.audioRecord;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.FileManager;
import com.example.zerocloud.utils.ToastUtil;

class RenameOkListener implements View.OnClickListener {
    private final AudioRecordActivity activity;

    RenameOkListener(AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        String newName = activity.renameInput.getText().toString();
        if (newName.equals("")) {
            ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_name_notnull));
        } else {
            // Same name as generated: no move is needed, the existing path is returned.
            if (newName.equals(activity.fileName)) {
                activity.notifyMediaScanner();
                // back to activity
                Intent i = new Intent();
                i.putExtra("filePath", activity.filePath);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
                activity.renameDialog.dismiss();
            } else {
                // buildFilePath overwrites activity.filePath, so the old path is kept as the move
                // source and for restoring on failure.
                String oldFilePath = activity.filePath;
                activity.buildFilePath(newName);
                boolean isRenameSucceeded = FileManager.moveFile(oldFilePath, activity.filePath);
                // The scanner is only told after the move succeeded, so it indexes the new path.
                if (isRenameSucceeded) {
                    activity.notifyMediaScanner();
                    // back to activity
                    Intent i = new Intent();
                    i.putExtra("filePath", activity.filePath);
                    activity.setResult(Activity.RESULT_OK, i);
                    activity.finish();
                    activity.renameDialog.dismiss();
                } else {
                    // The recording stays where it is, so the next try moves it and not the file
                    // that holds the name. Any failed move is reported as the name already existing.
                    activity.filePath = oldFilePath;
                    ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_name_exist));
                }
            }
        }
    }
}
