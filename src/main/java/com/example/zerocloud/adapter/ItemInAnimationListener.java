package com.example.zerocloud.adapter;

import android.view.animation.Animation;

/**
 * Listener of FileListAdapter's row slide-in animation. The adapter loads the animation but never
 * starts it, so no callback has anything to do.
 */
class ItemInAnimationListener implements Animation.AnimationListener {
    final FileListAdapter adapter;

    ItemInAnimationListener(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
