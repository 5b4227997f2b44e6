/*
 * Keeps the four bottom tab icons in step with the main pager: the selected page's icon shows
 * pressed and the other three plain. Page 0 maps to tabIconOne, 1 to tabIconThree, 2 to tabIconTwo
 * and 3 to tabIconFour. Entering page 1 also opens the upload fragment's menu once if
 * uploadPending is set, and entering page 3 calls the activity's sendWhat with 8.
 */
package com.example.zerocloud.fragment;

import android.support.v4.view.ViewPager;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.BitmapUtils;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll state and scroll offsets are ignored; only a completed page selection changes the
     * icons.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    // Highlights the bottom tab icon of the newly shown page
    @Override
    public void onPageSelected(int arg0) {
        // Example: selecting page 2 gives tabIconTwo the pressed translate image and sets
        // tabIconOne, tabIconThree and tabIconFour to their plain images.
        switch (arg0) {
            case 0:
                activity.tabIconOne.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_pan_press));
                activity.tabIconTwo.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_translate));
                activity.tabIconThree.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_upload));
                activity.tabIconFour.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_group));
                break;

            case 1:
                activity.tabIconOne.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_pan));
                activity.tabIconTwo.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_translate));
                activity.tabIconThree.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_upload_press));
                activity.tabIconFour.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_group));
                // uploadPending is static and is cleared right after showMenu, so each time the
                // flag is set the menu opens at most once. UploadTabTouchListener reads and clears
                // the same flag, and whichever runs first consumes it.
                if (MainActivity.uploadPending) {
                    activity.uploadFragment.showMenu();
                    MainActivity.uploadPending = false;
                }
                break;

            case 2:
                activity.tabIconOne.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_pan));
                activity.tabIconTwo.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_translate_press));
                activity.tabIconThree.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_upload));
                activity.tabIconFour.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_group));
                break;

            case 3:
                activity.tabIconOne.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_pan));
                activity.tabIconTwo.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_translate));
                activity.tabIconThree.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_upload));
                activity.tabIconFour.setImageDrawable(BitmapUtils.rawResourceDrawable(activity, R.drawable.bottom_group_press));
                // Page 3 is the only page that calls sendWhat; the other pages only swap icons.
                activity.sendWhat(8);
                break;

            default:
                // Pages above 3 leave all four icons unchanged.
                break;
        }
    }
}
