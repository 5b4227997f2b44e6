/*
 * Turns horizontal flings on the single-image view into previous and next navigation through the
 * activity's imageList, changing its currentIndex and reloading the shown bitmap.
 */
package com.example.zerocloud.ui.ImageShow;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ImageGestureListener implements GestureDetector.OnGestureListener {
    final SingleImageActivity activity;

    ImageGestureListener(SingleImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // A drag of more than 120 pixels to the right steps back one image: from x=100 to x=300
        // the difference is 200, so currentIndex drops by one unless it is already 0.
        if (e2.getX() - e1.getX() > 120 ) {
            if(activity.currentIndex > 0) {
                activity.currentIndex--;
                activity.imageView.setImageBitmap(activity.loadBitmap(activity.imageList.get(activity.currentIndex)));
            }

        }else if(e2.getX() - e1.getX() < -120 ) {
            if(activity.currentIndex < activity.imageList.size() - 1) {
                activity.currentIndex++;
                activity.imageView.setImageBitmap(activity.loadBitmap(activity.imageList.get(activity.currentIndex)));
            }
        }
        // The fling is reported as handled even when no index changed.
        return true;
    }
}
