/*
 * On finger release over the second bottom tab, shows tabIconTwo pressed if the pager is on page 2
 * and plain otherwise. Other touch actions leave the icon alone.
 */
package com.example.zerocloud.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.BitmapUtils;

class TranslateTabTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    TranslateTabTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Tab order and page order differ here: tabIconTwo belongs to pager page 2, not
                // page 1.
                if (MainActivity.pager.getCurrentItem() != 2)
                    activity.tabIconTwo.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_translate));
                else
                    activity.tabIconTwo.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_translate_press));
                break;

            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the tab's own click and touch handling
        // still runs.
        return false;
    }
}
