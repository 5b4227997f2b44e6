/*
 * Opens a tapped file of the current folder: position indexes currentFiles with no header offset,
 * and the file is saved as pendingDir and passed to FileOpener.open.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.utils.FileOpener;

/**
 * 路径列表的点击监听类
 * */
class UploadPathClickListener implements AdapterView.OnItemClickListener {
    final Fragment_upload owner;

    UploadPathClickListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.pendingDir = owner.currentFiles.get(position);
        FileOpener.open(owner.getActivity(), owner.pendingDir);
    }
}
