/*
 * Confirms the new-folder dialog in PwdManagerActivity. It reads the typed name and rejects a
 * blank name, or one already used by an entry in the shared allFolders list, with a toast.
 * Otherwise it stores the name on the activity's pending newFolder, closes the dialog and calls
 * createFolder.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.utils.ToastUtil;

import java.util.Iterator;

class AddFolderConfirmListener implements View.OnClickListener {
    final PwdManagerActivity activity;
    AddFolderConfirmListener(PwdManagerActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        String name = activity.newFolderEdit.getText().toString();
        // Trimming is used only for the blank check. The stored name keeps its spaces, so "a " and
        // "a" count as different names.
        if (name != null && !"".equals(name.trim())) {  // 判断名字
            boolean isExist = false;
            Iterator<FileEntry2> ite = PwdManagerActivity.allFolders.iterator();
            while (ite.hasNext()) {
                // The match is exact and case-sensitive, so "Work" does not clash with "work".
                if (ite.next().name.equals(name)) {  // 判断名字重复
                    isExist = true;
                    break;
                }
            }

            if (isExist) {
                ToastUtil.showToast(activity,
                        activity.getString(R.string.gp_toast_name_exist));
                return;
            }
            // The name goes onto the shared newFolder object, which PwdManagerRequestTask uploads
            // as activity.newFolder.
            activity.newFolder.name = name;

            activity.newFolderDialog.dismiss();
            // 创建文件夹
            try {
                activity.createFolder();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_name_notnull));
        }
    }
}
