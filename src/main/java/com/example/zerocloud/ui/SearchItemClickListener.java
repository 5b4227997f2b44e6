/*
 * Decides what a tap on a search result does. Entries whose isSelected flag is false go to
 * onRemoteResult with their state and become the current entity. Image files go to the activity's
 * own item click, which is followed by an adapter refresh. Other files open through the list
 * fragment once their description is set, and otherwise a toast asks the user to use the download
 * button.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The position indexes displayedEntities directly, so that list must match what the
        // adapter shows.
        FileEntry fileEntity = this.activity.displayedEntities.get(i);
        boolean isFile = fileEntity.isSelected();
        if (!isFile) {
            try {
                this.activity.onRemoteResult(fileEntity.state);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.activity.currentEntity = fileEntity;
        } else if (Fragment_list.instance.isImageFile(fileEntity.getName())) {
            this.activity.onItemClick(fileEntity);
            this.activity.resultAdapter.notifyDataSetChanged();
        } else if ("".equals(fileEntity.getDescription())) {
            // Not downloaded yet
            ToastUtil.showToast(this.activity, this.activity.getString(R.string.gp_toast_click_downloadbtn));
            Logger.logDebug("", "");
        } else {
            Fragment_list.instance.openFile(UILApplication.dataManager.isFlag(String.valueOf(UILApplication.getInstance().sessionConfig.getUserInfo().userId)), fileEntity);
        }
    }
}
