/*
 * Calls openChoicePath on the shared Fragment_translate instance; onClick never reads the stored
 * adapter.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.fragment.Fragment_translate;

class ClearClickListener implements View.OnClickListener {
    final UploadAdapter adapter;

    ClearClickListener(UploadAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override
    public void onClick(View v) {
        Fragment_translate.instance.openChoicePath();
    }
}
