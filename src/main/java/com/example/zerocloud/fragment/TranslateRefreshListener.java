/*
 * Pull-to-refresh for the transfer list only calls the owner's sortAndRefresh, and load-more does
 * nothing.
 */
package com.example.zerocloud.fragment;

import com.example.zerocloud.refreshview.XListView;

/**
 * 下拉刷新监听类
 */
class TranslateRefreshListener implements XListView.OnRefreshListener {
    final Fragment_translate owner;
    TranslateRefreshListener(Fragment_translate owner) {this.owner=owner;}
    @Override
    public void onRefresh() {//向下拉刷新
        owner.sortAndRefresh();
    }
    @Override
    public void onLoadMore() {

    }
}
