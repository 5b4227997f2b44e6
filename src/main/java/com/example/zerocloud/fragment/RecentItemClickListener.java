/*
 * Opens the tapped entry of the upload fragment's musicFiles list with FileOpener, storing that
 * file in pendingDir first.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.utils.FileOpener;

class RecentItemClickListener implements AdapterView.OnItemClickListener {
    final Fragment_upload uploadFragment;

    RecentItemClickListener(Fragment_upload uploadFragment) {
        this.uploadFragment = uploadFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes musicFiles directly with no header offset, so the adapter must list
        // musicFiles in the same order.
        uploadFragment.pendingDir = uploadFragment.musicFiles.get(position);
        FileOpener.open(uploadFragment.getActivity(), uploadFragment.pendingDir);
    }
}
