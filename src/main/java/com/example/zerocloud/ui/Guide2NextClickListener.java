/*
 * Sends a tap on the second guide screen's next button to the activity's login navigation.
 */
package com.example.zerocloud.ui;

import android.view.View;

class Guide2NextClickListener implements View.OnClickListener {
    final GuideActivity2 activity;
    
    Guide2NextClickListener(GuideActivity2 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.goToLogin();
    }
}
