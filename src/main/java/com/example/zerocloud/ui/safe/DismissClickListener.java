/*
 * Closes the activity's certDialog when its view is clicked; it holds the activity so the listener
 * can reach that dialog.
 */
package com.example.zerocloud.ui.safe;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final SecondPwdActivity activity;

    DismissClickListener(SecondPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.certDialog.dismiss();
    }
}
