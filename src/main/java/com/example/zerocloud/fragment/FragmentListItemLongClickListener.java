/*
 * Handles a long press on a file row. Past the header row, it dismisses the more menu. It passes
 * the entry to processFile only when the entry is selected, has a non-empty description and its
 * info is not in progress. A selected entry that fails either of the last two checks gets a toast,
 * and an unselected entry is ignored.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.utils.ToastUtil;

/**
 * 列表项长点击事件监听类
 * */
class FragmentListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final Fragment_list owner;
    FragmentListItemLongClickListener(Fragment_list owner) {this.owner=owner;}
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0,
                                   View v, int pos, long arg3) {
        // Position 0 is the list's header row.
        if (pos < 1)
            return true;
        if (owner.moreMenuAdapter != null)
            owner.moreMenuAdapter.dismissPopups();

        FileEntry tmp_file = owner.displayItems.get(pos - 1);

        if(tmp_file.isSelected()){//没下载完的不允许分享
            if(!"".equals(tmp_file.getDescription())&&!tmp_file.getInfo().inProgress)//携带了description的信息
                owner.processFile(tmp_file);
            else
                ToastUtil.showToast(owner.getActivity(),owner.getString(R.string.gp_toast_downComplete_toshare));
        }
        // Returning true consumes every long press, including on the header and on unselected
        // rows, so no item click follows it.
        return true;
    }

}
