/*
 * When a breadcrumb is picked, shows that folder's list and then makes it the current item.
 * loadFolderList gets the item directly rather than through currentItem.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.data.FileEntry;

class PathSelectedCallback implements BreadcrumbBar.BreadcrumbListener {
    private final ChoicePathActivity activity;

    PathSelectedCallback(ChoicePathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(FileEntry fileItem) {
        activity.loadFolderList(fileItem);
        activity.currentItem = fileItem;
    }
}
