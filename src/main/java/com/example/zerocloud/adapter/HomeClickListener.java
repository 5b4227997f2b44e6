/*
 * On click, calls setGifVisibility(0) on the shared Fragment_translate instance, then
 * commitPendingUploads on the adapter given at construction.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.fragment.Fragment_translate;

class HomeClickListener implements View.OnClickListener {
    final UploadAdapter adapter;

    HomeClickListener(UploadAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override
    public void onClick(View v) {
        Fragment_translate.instance.setGifVisibility(0);
        this.adapter.commitPendingUploads();
    }
}
