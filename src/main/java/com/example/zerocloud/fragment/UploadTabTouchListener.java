/*
 * On finger release over the third bottom tab, shows tabIconThree pressed if the pager is on page
 * 1 and plain otherwise. When that page is already shown and uploadPending is set, it also opens
 * the upload fragment's menu.
 */
package com.example.zerocloud.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.BitmapUtils;

class UploadTabTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    UploadTabTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (MainActivity.pager.getCurrentItem() != 1)
                    activity.tabIconThree.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_upload));
                else {
                    activity.tabIconThree.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_upload_press));
                    // The static flag is cleared right after showMenu, so a single pending request
                    // opens the menu once. MainPageChangeListener clears the same flag when page 1
                    // is selected.
                    if (MainActivity.uploadPending) {
                        activity.uploadFragment.showMenu();
                        MainActivity.uploadPending = false;
                    }
                }
                break;

            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the tab's own click and touch handling
        // still runs.
        return false;
    }
}
