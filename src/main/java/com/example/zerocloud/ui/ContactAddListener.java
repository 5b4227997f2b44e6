/*
 * Takes the name typed into the dialog. If a server backup entry already has that name, it shows a
 * toast and stops; otherwise it closes the dialog and starts a backup through backupByMode.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.utils.ToastUtil;

class ContactAddListener implements View.OnClickListener {
    private final ContactActivity activity;

    ContactAddListener(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rawText = activity.nameEditText.getText().toString();
        // Each entry's name is compared exactly, case-sensitively, with the trimmed text, while
        // rawText keeps the untrimmed input.
        for (FileEntry entry : activity.serverContacts) {
            if (entry.name.equals(activity.rawText.trim())) {
                ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_name_exist));
                return;
            }
        }

        activity.inputDialog.dismiss();
        try {
            activity.backupByMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
