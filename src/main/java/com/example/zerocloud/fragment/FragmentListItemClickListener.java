/*
 * Handles a tap on a row of the owner fragment's file list. It reads and changes the owner's
 * fields directly. An unselected entry starts a folder load: the loading dialog shows, the scroll
 * position and selection are reset, rootFolder is added to allItems and passed to navigatePath,
 * and then the entry's state is opened. A selected entry is opened straight away when its name is
 * an image; otherwise it is opened only when it has a non-empty description.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;

/**
 * Fragment_list列表项点击事件监听类
 */
class FragmentListItemClickListener implements AdapterView.OnItemClickListener {
    final Fragment_list owner;

    FragmentListItemClickListener(Fragment_list owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
        // Position 0 is the list's header row.
        if (pos < 1)
            return;
        //如果更多菜单存在，就使其消失
        if (owner.moreMenuAdapter != null)
            owner.moreMenuAdapter.dismissPopups();

        // pos counts one leading row before displayItems, so pos 1 maps to index 0.
        FileEntry tmp_file = owner.displayItems.get(pos - 1);
        // The entry's selected flag alone decides between loading it as a folder and opening it as
        // a file.
        if(!tmp_file.isSelected()){//进入该项继续加载
            owner.loadingDialog.setMessage(owner.getActivity().getString(R.string.gp_text_gettingdata));
            owner.loadingDialog.show();
            // The displayItems index is stored, not the raw row; for example, row 3 stores 2.
            owner.scrollPosition = pos - 1;
            owner.listAdapter.clearSelection();

            // Navigate to clicked folder
            owner.allItems.add(Fragment_list.rootFolder);
            // rootFolder is a static field of Fragment_list, so it is shared across instances, and
            // it is passed here before openFolder runs.
            owner.navigatePath(Fragment_list.rootFolder);
            owner.openFolder(tmp_file.state);
        }else{
            //判断文件是否可以直接打开
            if(owner.isImageFile(tmp_file.getName())){//直接打开
                owner.openOrDownload(tmp_file);
                // The rows are redrawn after openOrDownload so that the entry's changed state
                // shows.
                owner.listAdapter.notifyDataSetChanged();//更新选中的文件
            }
            else{//不可直接打开
                //没有description，为""
                if("".equals(tmp_file.getDescription())) {
                    ToastUtil.showToast(owner.getActivity(), owner.getString(R.string.gp_toast_click_downloadbtn));
                    Logger.logDebug("类型","不为图片");
                }
                else{
                    // The first argument is the prefs flag stored under the current user's id as a
                    // string; for example, id 42 looks up "42".
                    owner.openFile(owner.prefs.isFlag(String.valueOf(owner.session.getCurrentUser().id)),tmp_file);
                }
            }
        }
    }
}
