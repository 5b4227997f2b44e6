/*
 * On a long press, copies the current text of PwdDetailActivity's title field to the activity's
 * clipboard and shows a success toast. It returns true so the press counts as handled.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.annotation.SuppressLint;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

class CopyTextLongClickListener implements View.OnLongClickListener {
    final PwdDetailActivity activity;
    CopyTextLongClickListener(PwdDetailActivity act) {
        activity = act;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onLongClick(View v) {
        activity.clipboard.setText(activity.titleEdit.getText().toString());
        ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_copy_success));
        return true;
    }
}
