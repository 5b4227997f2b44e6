/*
 * Menu action that closes menuPopup and starts AudioRecordActivity for a result with request code
 * 4. FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top instead of stacking a second
 * one.
 */
package com.example.zerocloud.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.example.zerocloud.ui.audioRecord.AudioRecordActivity;

/**
 * 录音的点击监听类
 */
class UploadRecordAudioClickListener implements View.OnClickListener {
    final Fragment_upload owner;

    UploadRecordAudioClickListener(Fragment_upload owner) {this.owner=owner;}

    @Override
    public void onClick(View v) {
        Log.w("action", "录音");

        owner.menuPopup.dismiss();
        Intent record = new Intent(owner.getActivity(), AudioRecordActivity.class);
        record.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        owner.startActivityForResult(record, 4);
    }
}
