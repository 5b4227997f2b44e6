/*
 * Opens ChoicePathActivity with a plain start, expecting no result, and applies the activity's
 * slide transition after the launch.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.view.View;

class ShowImageChoicePathClickListener
    implements android.view.View.OnClickListener
{
    final ShowImageActivity activity;

    ShowImageChoicePathClickListener(ShowImageActivity showimageactivity)
    {
        activity = showimageactivity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, ChoicePathActivity.class);
        activity.startActivity(intent);
        activity.applySlideAnimation();
    }
}
