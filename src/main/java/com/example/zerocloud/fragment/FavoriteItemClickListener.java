/*
 * Opens the tapped entry of the upload fragment's videoFiles list with FileOpener, storing that
 * file in pendingDir first.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.utils.FileOpener;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    final Fragment_upload uploadFragment;

    FavoriteItemClickListener(Fragment_upload uploadFragment) {
        this.uploadFragment = uploadFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes videoFiles directly with no header offset, so the adapter must list
        // videoFiles in the same order.
        uploadFragment.pendingDir = uploadFragment.videoFiles.get(position);
        FileOpener.open(uploadFragment.getActivity(), uploadFragment.pendingDir);
    }
}
