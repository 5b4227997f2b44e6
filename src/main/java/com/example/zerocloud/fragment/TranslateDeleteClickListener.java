/*
 * In the transfer fragment's edit mode, tapping a row either cancels the running download or
 * removes the finished entry from the global remoteFiles list and redraws. Outside edit mode, taps
 * do nothing.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.data.GlobalState;

/**
 * 传输列表项点击事件监听类
 */
class TranslateDeleteClickListener implements AdapterView.OnItemClickListener {
    final Fragment_translate owner;
    TranslateDeleteClickListener(Fragment_translate owner) {this.owner=owner;}
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
        //处于编辑模式，点击删除选中的位置下的列表项
        if (owner.downloadEditMode) {
            try {
                // pos indexes remoteFiles directly with no header offset; an out-of-range position
                // throws, and the catch below only prints it.
                if (GlobalState.remoteFiles.get(pos).inProgress) {
                    owner.downloadAdapter.cancelDownload();
                } else {
                    // The element is looked up by position and then removed as an object, which
                    // drops the first equal entry.
                    GlobalState.remoteFiles.remove(GlobalState.remoteFiles.get(pos));
                    owner.downloadAdapter.notifyDataSetChanged();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
