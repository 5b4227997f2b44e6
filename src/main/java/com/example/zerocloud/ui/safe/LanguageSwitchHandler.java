/*
 * Handles the results of two background switch operations, posted as messages with what 1 or 2 and
 * a Boolean obj. On success it sets the user's flag to the matching value and clears the bitmap
 * cache. On failure it flips the encrypt switch back. Either way it refreshes the list and tab
 * fragments and closes the loading dialog.
 */
package com.example.zerocloud.ui.safe;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.fragment.Fragment_translate;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.Logger;

class LanguageSwitchHandler extends Handler {
    final SafeActivity activity;

    LanguageSwitchHandler(SafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // obj must be a non-null Boolean; unboxing a null throws here, before the dialog
                // is dismissed.
                if ((Boolean) message.obj) {
                    activity.userSettings.setFlag(String.valueOf(activity.userSettings.getUserId()), true);
                    BitmapUtils.clearCache();
                } else {
                    // Restore the switch without triggering its listener
                    activity.encryptSwitch.setIsComplete(true);
                    activity.encryptSwitch.setChecked(false);
                    activity.encryptSwitch.setIsComplete(false);
                    Logger.logInfo("en", "complete");
                }
                // Both fragments are reached through static instances. If the first call throws,
                // for example because its instance is null, the second refresh is skipped but the
                // dialog still closes.
                try {
                    Fragment_list.instance.sortLocalFiles();
                    Fragment_translate.instance.showCompleteTab();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.loadingDialog.dismiss();
                break;
            // Mirror of case 1: success clears the flag, and failure puts the switch back to
            // checked.
            case 2:
                if ((Boolean) message.obj) {
                    activity.userSettings.setFlag(String.valueOf(activity.userSettings.getUserId()), false);
                    BitmapUtils.clearCache();
                } else {
                    activity.encryptSwitch.setIsComplete(true);
                    activity.encryptSwitch.setChecked(true);
                    activity.encryptSwitch.setIsComplete(false);
                    Logger.logInfo("de", "complete");
                }
                try {
                    Fragment_list.instance.sortLocalFiles();
                    Fragment_translate.instance.showCompleteTab();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.loadingDialog.dismiss();
                break;
        }
    }
}
