/*
 * Toggles the check mark on a tapped shared file, subject to permission, and redraws the edit
 * adapter.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.utils.ToastUtil;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final GroupShareActivity2 activity;

    ShareItemClickListener(GroupShareActivity2 activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header row.
        if (position < 1)
            return;
        // Positions run one ahead of shownFiles.
        GroupFile file = activity.shownFiles.get(position - 1);
        // Only a member who can manage, or the file's owner, may toggle the check mark; anyone
        // else gets a permission toast and the list is left unchanged.
        if (activity.canManage || activity.member.userId == file.ownerId) {
            if (file.isChecked()) {
                file.setChecked(false);
            } else {
                file.setChecked(true);
            }
            activity.fileEditAdapter.notifyDataSetChanged();
            return;
        }
        ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_nopermission_delthis));
    }
}
