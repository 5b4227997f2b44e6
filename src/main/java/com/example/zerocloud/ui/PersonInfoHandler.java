/*
 * Turns background results for the profile screen into UI updates on the looper thread it was
 * created on, keyed on msg.what: -1 for a failed save, 0 for a saved profile and 3 for an uploaded
 * avatar; other codes are ignored. Each handled branch dismisses the activity's loading dialog,
 * and both save branches restore the save button's text and enable it again. The edited values
 * (nickname, email, age, sign, gender spinner) and the avatar bitmap and bytes are read straight
 * from activity fields, so they must be set before the message is sent.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.constants.Gender;

class PersonInfoHandler extends Handler {
    final PersonInfoActivity activity;

    PersonInfoHandler(PersonInfoActivity personInfoActivity) {
        super();
        this.activity = personInfoActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message is cast to ResultCode here, so any message sent to this handler must carry
        // a ResultCode or null; only the -1 branch uses it.
        final ResultCode obj = (ResultCode) msg.obj;
        switch (msg.what) {
            case -1:
                this.activity.saveView.setText(this.activity.getString(R.string.gp_save));
                this.activity.saveView.setEnabled(true);
                this.activity.handleErrorCode(obj, this.activity);
                this.activity.loadingDialog.dismiss();
                return;
            case 0:
                // Profile saved: store it locally and update the shown profile
                this.activity.saveView.setText(this.activity.getString(R.string.gp_save));
                PersonInfoActivity personInfoActivity = this.activity;
                personInfoActivity.localStore.updateUserContact(personInfoActivity.account.userId, personInfoActivity.email, UILApplication.getInstance().sessionConfig.getUserInfo().accountName);
                // The list fragment's client object is updated only when it exists; otherwise only
                // the local store changes.
                if (Fragment_list.instance.pkgClient != null) {
                    Fragment_list.instance.pkgClient.setName(this.activity.nickname);
                    Fragment_list.instance.pkgClient.setAddress(this.activity.email);
                    try {
                        // The spinner position is mapped through Gender.fromIndex; a failure is
                        // logged and the remaining fields are still copied.
                        Fragment_list.instance.pkgClient.level = Gender.fromIndex(this.activity.sexSpinner.getSelectedItemPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Age text is trimmed and parsed, so " 27 " becomes 27; an empty or
                        // non-numeric age throws, is logged, and setPort is skipped.
                        Fragment_list.instance.pkgClient.setPort(Integer.valueOf(this.activity.age.trim()).intValue());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    Fragment_list.instance.pkgClient.setRegion(this.activity.sign);
                }
                this.activity.sexChanged = false;
                this.activity.saveView.setEnabled(true);
                this.activity.loadingDialog.dismiss();
                this.activity.finish();
                return;
            case 3:
                // Avatar uploaded: show it, store it and refresh the other screens
                this.activity.showAvatar(this.activity.avatarBitmap);
                try {
                    // If the insert throws, the same bytes and current time are written with an
                    // update instead.
                    this.activity.localStore.insertUserHead(this.activity.account.userId, UILApplication.dataManager.getName(), this.activity.avatarBytes, System.currentTimeMillis());
                } catch (Exception e3) {
                    e3.printStackTrace();
                    this.activity.localStore.updateUserHead(this.activity.account.userId, this.activity.avatarBytes, System.currentTimeMillis());
                }
                try {
                    // The cache put and the two screen refreshes share one try, so a failure in
                    // any of them skips the later steps but still reaches the dialog dismiss.
                    UILApplication.getInstance().thumbnailCache.put(this.activity.account.userId, this.activity.avatarBitmap);
                    Fragment_list.instance.loadHeadImage();
                    LoginActivity.currentInstance2.showCachedHeadImage();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                this.activity.loadingDialog.dismiss();
                return;
            default:
                return;
        }
    }
}
