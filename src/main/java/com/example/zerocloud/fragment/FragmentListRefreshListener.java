/*
 * Pull-to-refresh listener that dismisses the more menu, clears the selection and reloads the
 * folder held in Fragment_list's static rootFolder through the owner's openFolder. Load-more does
 * nothing.
 */
package com.example.zerocloud.fragment;

import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.refreshview.XListView;

/**
 * 下拉刷新监听器类
 */
class FragmentListRefreshListener implements XListView.OnRefreshListener {
    final Fragment_list owner;

    FragmentListRefreshListener(Fragment_list owner) {
        this.owner = owner;
    }

    /**
     * Pull-to-refresh reloads rootFolder's state. Any exception ends the refresh through
     * finishRefresh instead of propagating.
     */
    @Override
    public void onRefresh() {
        //如果更多菜单存在，就使其消失
        if (owner.moreMenuAdapter != null)
            owner.moreMenuAdapter.dismissPopups();
        try {
            // rootFolder is static, so every instance refreshes the same shared folder.
            FileEntry2 file = Fragment_list.rootFolder.state;
            owner.listAdapter.clearSelection();
            owner.openFolder(file);

        } catch (Exception e) {
            e.printStackTrace();
            // finishRefresh is called here only when an exception is caught.
            owner.finishRefresh();
        }
    }
    @Override
    public void onLoadMore() {
    }
}
