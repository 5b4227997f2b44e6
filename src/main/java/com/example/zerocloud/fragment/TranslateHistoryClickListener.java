/*
 * Opens the task of the tapped history row through the owner's openFile. It passes the flag that
 * the application-wide dataManager stores for the current user's id.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.application.UILApplication;

/**
 * 传输列表项点击监听器
 */
class TranslateHistoryClickListener implements AdapterView.OnItemClickListener {
    final Fragment_translate owner;
    TranslateHistoryClickListener(Fragment_translate owner) {this.owner=owner;}

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        try {
            // pos - 1 skips one leading row; a tap at position 0 gives index -1, which throws and
            // is only printed.
            owner.openFile(UILApplication.dataManager.isFlag(String.valueOf(owner.accountInfo.getCurrentUser().id)), owner.fileItems.get(pos - 1).getTask());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
