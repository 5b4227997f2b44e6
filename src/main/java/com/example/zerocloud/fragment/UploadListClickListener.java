/*
 * Opens a tapped document. position indexes documentFiles directly, and the file is kept in
 * pendingDir before it is handed to FileOpener.open with the owner's activity.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.utils.FileOpener;

/**
 * 文档列表监听器
 */
class UploadListClickListener implements AdapterView.OnItemClickListener {
    final Fragment_upload owner;

    UploadListClickListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.pendingDir = owner.documentFiles.get(position);
        FileOpener.open(owner.getActivity(), owner.pendingDir);
    }
}
