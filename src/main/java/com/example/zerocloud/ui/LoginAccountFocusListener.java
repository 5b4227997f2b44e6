/*
 * Reacts to focus changes on the username field. Gaining focus shows the clear button. Losing it
 * hides the button and, for a new non-blank name or an expired session, shows that account's
 * cached head image and queues an account check on the connection thread. It updates the
 * activity's username, lastUsername and autoLoginDisabled as it goes.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;

class LoginAccountFocusListener implements View.OnFocusChangeListener {
    final LoginActivity owner;
    
    LoginAccountFocusListener(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }
    
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(!hasFocus) {
            owner.clearButton.setVisibility(View.GONE);
            owner.username = owner.usernameEdit.getText().toString();
            // Runs only for a non-blank name with a session config present, and only when the name
            // changed since the last check or the session expired. For example, leaving the field
            // twice with user1 and a live session checks only once.
            if(owner.username != null &&
                    !"".equals(owner.username.trim()) &&
                    UILApplication.getInstance().sessionConfig != null &&
                    (!owner.username.equals(owner.lastUsername) ||
                            UILApplication.getInstance().
                            sessionConfig.isExpired())) {
                try {
                    owner.loginHeadBitmap = owner.headImageCache.getUserHeadBitmap(
                            owner.username);
                    if(owner.loginHeadBitmap != null) {
                        owner.headImage.
                        setImageBitmap(owner.loginHeadBitmap);
                    } else {
                        try {
                            owner.headImage.
                            setImageResource(R.drawable.default_head);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any account check turns off automatic login.
                owner.autoLoginDisabled = true;
                // Remembered before the check is queued, so later focus losses with the same name
                // skip it.
                owner.lastUsername = owner.username;
                owner.connectionThread.
                addTask(new LoginAccountCheckTask(this));
            }
        } else {
            owner.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
