/*
 * Ties the agreement checkbox to the send button: checking it records agreement, paints the button
 * blue and enables it, while unchecking records the opposite, paints it grey and disables it, so
 * registration can only be sent after agreeing.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.widget.CompoundButton;

import com.example.zerocloud.R;

class RegisterAgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterActivity activity;

    RegisterAgreeCheckListener(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            this.activity.agreed = checked;
            // View.setBackground needs API 16, which is why the NewApi lint warning is suppressed.
            this.activity.sendButton.setBackground(this.activity.getResources().getDrawable(R.drawable.rbutton_blue));
            this.activity.sendButton.setEnabled(true);
            return;
        }
        this.activity.agreed = checked;
        this.activity.sendButton.setBackground(this.activity.getResources().getDrawable(R.drawable.rbutton_grey));
        this.activity.sendButton.setEnabled(false);
    }
}
