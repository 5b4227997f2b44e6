/*
 * Checks the password typed in the upload fragment's verify dialog. A blank entry shows a prompt
 * toast and stops. A match with configStore.getPwd() closes the dialog and opens the password
 * manager. A mismatch shows an error toast.
 */
package com.example.zerocloud.fragment;

import android.content.Intent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.ui.pwdmanager.PwdManagerActivity;
import com.example.zerocloud.utils.ToastUtil;

class PasswordConfirmClickListener implements View.OnClickListener {
    final Fragment_upload uploadFragment;

    PasswordConfirmClickListener(Fragment_upload uploadFragment) {
        this.uploadFragment = uploadFragment;
    }

    @Override
    public void onClick(View v) {
        String verifyPwd = uploadFragment.verifyEditText.getText().toString();
        // trim makes an all-space entry count as blank. This branch returns before the field is
        // cleared, so the typed text stays.
        if (verifyPwd == null || "".equals(verifyPwd.trim())) {
            ToastUtil.showToast(uploadFragment.getActivity(), uploadFragment.getString(R.string.gp_pwddetail_inputpwd));
            return;
        }
        // On a match the dialog is dismissed before the password manager starts, and
        // overrideSlideAnimation runs only after that start.
        if (verifyPwd.equals(uploadFragment.configStore.getPwd())) {
            uploadFragment.verifyDialog.dismiss();
            Intent intent = new Intent(uploadFragment.getActivity(), PwdManagerActivity.class);
            uploadFragment.startActivity(intent);
            uploadFragment.overrideSlideAnimation();
        } else {
            ToastUtil.showToast(uploadFragment.getActivity(), uploadFragment.getString(R.string.gp_toast_pwd_error));
        }
        // The field is cleared after both a match and a mismatch, so a retry must be typed again
        // in full.
        uploadFragment.verifyEditText.setText("");
    }
}
