/*
 * Opens a tapped folder in the path chooser. It shows the loading dialog, makes the entry the
 * current item and remembers its list position. It then adds the entry to the navigation trail and
 * path bar and fetches its contents.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.data.FileEntry;

class PathItemClickListener implements AdapterView.OnItemClickListener {
    private final ChoicePathActivity activity;

    PathItemClickListener(ChoicePathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileEntry fileEntry = activity.currentItems.get(position);
        // Entries marked selected are ignored entirely, so tapping them neither navigates nor
        // shows the loading dialog.
        if (!fileEntry.isSelected()) {
            activity.loadingDialog.show();
            activity.currentItem = fileEntry;
            activity.pendingScrollPosition = position;

            try {
                activity.navItems.add(activity.currentItem);
                activity.updatePathBar(activity.currentItem);
                activity.fetchFolder(fileEntry.state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
