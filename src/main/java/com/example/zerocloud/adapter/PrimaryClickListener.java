/*
 * Delegates each click to UploadAdapter.clearUploaded; the clicked view is not used.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener {
    final UploadAdapter adapter;

    PrimaryClickListener(UploadAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override
    public void onClick(View v) {
        this.adapter.clearUploaded();
    }
}
