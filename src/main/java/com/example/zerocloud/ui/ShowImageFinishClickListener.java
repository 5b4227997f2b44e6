/*
 * Click handler that finishes ShowImageActivity directly, with no other action.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ShowImageFinishClickListener
    implements android.view.View.OnClickListener
{
    final ShowImageActivity activity;

    ShowImageFinishClickListener(ShowImageActivity showimageactivity)
    {
        activity = showimageactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
