package com.example.zerocloud.ui;

import android.view.animation.Animation;

/**
 * Listener of the send panel's slide-out animation: once it has run, the panel is hidden.
 */
class AnimationEndListener implements Animation.AnimationListener {
    final ChatActivity activity;

    AnimationEndListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.hideSendPanel();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
