/*
 * Maps the tapped row of the action menu to a view. Row 0 shows personal downloads, row 1 group
 * downloads, rows 2 and 3 storage indexes 0 and 1, and row 4 the last entry of loadStoragePaths.
 * Each storage row also shows pathScrollView. actionMenu is dismissed after any row, including
 * positions without a case.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.utils.StorageUtil;

/**
 * 点击弹出菜单的监听类
 * 点击弹出菜单后，每一项将会打开相应的界面
 */
class UploadOptionClickListener implements AdapterView.OnItemClickListener {
    final Fragment_upload owner;

    UploadOptionClickListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                owner.showPersonDownloads();
                break;
            case 1:
                owner.showGroupDownloads();
                break;
            case 2:
                owner.openStorage(0);
                owner.pathScrollView.setVisibility(View.VISIBLE);
                break;
            case 3:
                owner.openStorage(1);
                owner.pathScrollView.setVisibility(View.VISIBLE);
                break;
            case 4:
                // For example, three storage paths give index 2, and a single path gives index 0,
                // the same as row 2.
                owner.openStorage(StorageUtil.loadStoragePaths().size()-1);
                owner.pathScrollView.setVisibility(View.VISIBLE);
                break;
        }
        owner.actionMenu.dismiss();
    }
}
