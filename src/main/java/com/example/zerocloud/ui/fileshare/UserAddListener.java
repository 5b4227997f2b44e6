/*
 * Adds the typed user id to the list when the add button is clicked. Empty input, input that is
 * not a long, and ids already present each show a message instead.
 */
package com.example.zerocloud.ui.fileshare;

import android.view.View;

import com.example.zerocloud.utils.ToastUtil;

class UserAddListener implements View.OnClickListener {
    final SetFileShareUserListActivity activity;

    UserAddListener(SetFileShareUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String input = activity.userIdInput.getText().toString();
        // An empty field is reported as a missing id, separately from text that cannot be parsed.
        if (input == null || "".equals(input)) {
            ToastUtil.showToast(activity, "请输入id");
        } else {
            long userId;
            try {
                // Long.parseLong accepts an optional leading sign, so negative ids pass. Values
                // out of the long range and non-digit text throw and show the invalid-id message.
                userId = Long.parseLong(input);
            } catch (NumberFormatException e) {
                ToastUtil.showToast(activity, "请输入有效的id");
                return;
            }
            // The parsed value is autoboxed, and Long.equals compares values, so an equal id typed
            // in a different form, such as "007" and "7", is still caught as a duplicate.
            if (activity.userIds.contains(userId)) {
                ToastUtil.showToast(activity, "id已存在");
            } else {
                // New ids go to the top of the list, at index 0.
                activity.userAdapter.addUser(0, userId);
            }
        }
    }
}
