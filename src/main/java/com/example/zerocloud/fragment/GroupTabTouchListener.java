/*
 * On finger release over the fourth bottom tab, shows its pressed group image if the pager is on
 * page 3 and the plain image otherwise. Other touch actions leave the icon alone.
 */
package com.example.zerocloud.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.BitmapUtils;

class GroupTabTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    GroupTabTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (MainActivity.pager.getCurrentItem() != 3)
                    activity.tabIconFour.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_group));
                else
                    activity.tabIconFour.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_group_press));
                break;

            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the tab's own click and touch handling
        // still runs.
        return false;
    }
}
