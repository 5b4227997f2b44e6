/*
 * Empties the folder name input of the new-folder dialog and leaves the dialog open.
 */
package com.example.zerocloud.ui;

import android.view.View;

class PathClearListener implements View.OnClickListener {
    private final ChoicePathActivity activity;

    PathClearListener(ChoicePathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.newPkgInput.setText("");
    }
}
