/*
 * Closes the date-and-time dialog of the share settings screen once the chosen deadline is
 * accepted. It reads the date from the activity's date picker and the hour and minute that the
 * time listener stored on the activity, then passes them to applyDateTime, which checks them and
 * updates the time label.
 */
package com.example.zerocloud.ui.fileshare;

import android.annotation.TargetApi;
import android.view.View;

import com.example.zerocloud.utils.DateParser;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;

class DateTimeConfirmListener implements View.OnClickListener {
    final SetFileShareInfoActivity activity;

    DateTimeConfirmListener(SetFileShareInfoActivity activity) {
        this.activity = activity;
    }

    @TargetApi(23)
    @Override
    public void onClick(View v) {
        // DatePicker months are zero-based, while applyDateTime takes 1-based months, so the month
        // is shifted by one. If the time picker was never touched, hour and minute are still 0.
        if (activity.applyDateTime(activity.datePicker.getYear(), activity.datePicker.getMonth() + 1, activity.datePicker.getDayOfMonth(), activity.hour, activity.minute)) {
            // The dialog is only hidden, not released, so the next showDateTimeDialog call reuses
            // it. If the time is not after now, a toast says the deadline must be later than the
            // current time, and the dialog stays open.
            activity.dialog.dismiss();
        } else {
            ToastUtil.showToast(activity, "截止日期需大于当前日期");
        }

        // This runs on both branches. It parses whatever the label currently shows, which is the
        // previous value when the time was rejected.
        Logger.logDebug("time", "time" + DateParser.parse(activity.timeView.getText().toString()).getTime());
    }
}
