/*
 * Finishes the login screen and then asks it to install the package file "123.apk" from the root
 * of external storage.
 */
package com.example.zerocloud.ui;

import android.os.Environment;
import android.view.View;

import java.io.File;

class LoginInstallClickListener implements View.OnClickListener {
    final LoginActivity owner;
    
    LoginInstallClickListener(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }
    
    @Override
    public void onClick(View view) {
        owner.finish();
        // The activity's method is still callable after finish, which only schedules the close.
        owner.installApk(new File(Environment.
                getExternalStorageDirectory(), "123.apk"));
    }
}
