/*
 * On finger release over the first bottom tab, shows tabIconOne pressed if the pager is on page 0
 * and plain otherwise. Other touch actions leave the icon alone.
 */
package com.example.zerocloud.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.BitmapUtils;

class PanTabTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    PanTabTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (MainActivity.pager.getCurrentItem() != 0)
                    activity.tabIconOne.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_pan));
                else
                    activity.tabIconOne.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_pan_press));
                break;

            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the tab's own click and touch handling
        // still runs.
        return false;
    }
}
