/*
 * Chooses the screen to open after loading. It opens the guide on first launch, clearing the
 * first-launch flag so the guide shows once. It opens login when no user id is stored (0) or that
 * user's stored text is empty, and the gesture screen otherwise.
 */
package com.example.zerocloud.ui;

class LoadingCheckRunnable implements Runnable {
    final LoadingActivity activity;
    
    LoadingCheckRunnable(LoadingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if(activity.appConfig.isFirst()) {
            activity.appConfig.setFirst(false);
            activity.openGuideActivity();
        } else if(activity.appConfig.getUserId().longValue() == 0L) {
            activity.openLoginActivity();
        } else {
            // Keyed by the user id as a string, e.g. id 42 reads key "42".
            String guideStr = 
                    activity.appConfig.getGroupText(String.valueOf(activity.appConfig.getUserId()));
            if("".equals(guideStr)) {
                activity.openLoginActivity();
            } else {
                activity.openGestureActivity();
            }
        }
    }
}
