/*
 * A long press selects just the pressed file, replacing any earlier selection, and opens the
 * delete dialog for it.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

class ShareItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupShareActivity2 activity;

    ShareItemLongClickListener(GroupShareActivity2 activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedFiles.clear();
        try {
            // position - 1 skips the header row. Pressing the header gives index -1, which throws
            // and is printed, leaving the selection empty and the dialog closed.
            activity.selectedFiles.add(activity.shownFiles.get(position - 1));
            activity.showDeleteDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
