/*
 * Sends a tap on the guide screen's next button straight to the activity's login navigation.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GuideNextClickListener implements View.OnClickListener {
    final GuideActivity activity;
    
    GuideNextClickListener(GuideActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.goToLogin();
    }

}
