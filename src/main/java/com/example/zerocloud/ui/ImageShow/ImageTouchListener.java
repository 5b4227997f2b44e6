/*
 * Forwards every touch on the image view to the activity's gestureDetector.
 */
package com.example.zerocloud.ui.ImageShow;

import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {
    final SingleImageActivity activity;

    ImageTouchListener(SingleImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.gestureDetector.onTouchEvent(motionEvent);
        // Returning true keeps the view receiving the rest of each gesture, which fling detection
        // needs.
        return true;
    }
}
