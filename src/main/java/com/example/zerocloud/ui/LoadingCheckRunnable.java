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
            activity.initTimeoutDialog();
        } else if(activity.appConfig.getUserId().longValue() == 0L) {
            activity.initVibratorAndComparator();
        } else {
            String guideStr = 
                    activity.appConfig.getGroupText(String.valueOf(activity.appConfig.getUserId()));
            if("".equals(guideStr)) {
                activity.initVibratorAndComparator();
            } else {
                activity.initChoiceLists();
            }
        }
    }
}
