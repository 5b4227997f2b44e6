/*
 * Copies each time-picker change into the activity's hour and minute fields.
 * DateTimeConfirmListener reads them when the deadline is confirmed, because the picker itself is
 * not queried at that point.
 */
package com.example.zerocloud.ui.fileshare;

import android.widget.TimePicker;

class SetInfoTimeChangedListener implements TimePicker.OnTimeChangedListener {
    final SetFileShareInfoActivity activity;

    SetInfoTimeChangedListener(SetFileShareInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        activity.hour = hourOfDay;
        activity.minute = minute;
    }
}
