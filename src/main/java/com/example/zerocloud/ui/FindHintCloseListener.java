/*
 * Click listener that dismisses the activity's dialog and then finishes the activity.
 */
package com.example.zerocloud.ui;

import android.view.View;

class FindHintCloseListener implements View.OnClickListener {

    final FindHintActivity activity;

    FindHintCloseListener(FindHintActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.finish();
    }
}
