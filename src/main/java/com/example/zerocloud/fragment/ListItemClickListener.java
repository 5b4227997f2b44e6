package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final Fragment_list fragment;

    ListItemClickListener(Fragment_list fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header row.
        if (position < 1)
            return;
        if (fragment.moreMenuAdapter != null)
            fragment.moreMenuAdapter.dismissPopups();
        // position - 1 skips the header row.
        FileEntry finfo = fragment.displayItems.get(position - 1);
        // For a folder, the loading dialog is shown and the adapter cleared before anything else.
        // rootFolder is pushed onto allItems and shown before openFolder is called with
        // finfo.state.
        if (!finfo.isSelected()) {
            fragment.loadingDialog.setMessage(fragment.getActivity().getString(R.string.gp_text_gettingdata));
            fragment.loadingDialog.show();
            fragment.scrollPosition = position - 1;
            fragment.listAdapter.clearSelection();
            fragment.allItems.add(Fragment_list.rootFolder);
            fragment.navigatePath(Fragment_list.rootFolder);
            fragment.openFolder(finfo.state);
        } else if (fragment.isImageFile(finfo.getName())) {
            fragment.openOrDownload(finfo);
            fragment.listAdapter.notifyDataSetChanged();
        } else if (!"".equals(finfo.getDescription())) {
            fragment.openFile(fragment.prefs.isFlag(String.valueOf(fragment.session.getClient().accountId)), finfo);
        } else {
            ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.gp_toast_click_downloadbtn));
            Logger.logInfo("类型", "不为图片");
        }
    }
}
