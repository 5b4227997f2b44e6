/*
 * Closes the new-folder dialog of the path chooser without creating or renaming anything.
 */
package com.example.zerocloud.ui;

import android.view.View;

class PathCancelListener implements View.OnClickListener {
    private final ChoicePathActivity activity;

    PathCancelListener(ChoicePathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.newPkgDialog.dismiss();
    }
}
