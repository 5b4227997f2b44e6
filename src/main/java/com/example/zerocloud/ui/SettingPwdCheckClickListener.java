/*
 * Confirm handler for the password verification dialog. Empty or blank input only shows a hint
 * toast. A match with the password stored in prefs closes the dialog and opens PwdManagerActivity,
 * and a mismatch shows an error toast.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.ui.pwdmanager.PwdManagerActivity;
import com.example.zerocloud.utils.ToastUtil;

class SettingPwdCheckClickListener
    implements android.view.View.OnClickListener
{
    final SettingActivity activity;

    SettingPwdCheckClickListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public void onClick(View view)
    {
        String obj = activity.verifyEdit.getText().toString();
        // Blank input keeps whatever was typed; the field is cleared only after an actual
        // comparison, whether it succeeded or not.
        if(obj == null || "".equals(obj.trim()))
        {
            ToastUtil.showToast(activity, activity.getString(R.string.gp_pwddetail_inputpwd));
        } else
        {
            // The comparison uses the untrimmed text, so leading or trailing spaces make an
            // otherwise matching entry fail.
            if(obj.equals(activity.prefs.getPwd()))
            {
                activity.verifyDialog.dismiss();
                Intent intent = new Intent(activity.getApplicationContext(), PwdManagerActivity.class);
                activity.startActivity(intent);
                activity.applySlideAnimation();
            } else
            {
                ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_pwd_error));
            }
            activity.verifyEdit.setText("");
        }
    }
}
