/*
 * Path-change callback for a LocationBarView that does nothing when the bar reports a new File.
 */
package com.example.zerocloud.fragment;

import com.example.zerocloud.ui.LocationBarView;

import java.io.File;

/**
 * 文件上传界面的空回调
 */
class UploadFileSelectCallback implements LocationBarView.LocationBarListener  {
    final Fragment_upload owner;

    UploadFileSelectCallback(Fragment_upload owner) {
       this.owner=owner;
    }

    @Override
    public void onPathChanged(File file) {

    }
}
