/*
 * Menu action that logs the tap, opens MemoListActivity with the slide animation and then closes
 * menuPopup.
 */
package com.example.zerocloud.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.example.zerocloud.ui.memo.MemoListActivity;

/**
 * 便签功能的按钮的点击监听类
 * 点击之后将跳转到便签界面
 * */
class UploadMemoClickListener implements View.OnClickListener{
    final Fragment_upload owner;

    UploadMemoClickListener(Fragment_upload owner) {this.owner = owner;}

    @Override
    public void onClick(View v) {
        Log.w("action", "笔记");
        Intent memo = new Intent(owner.getActivity(), MemoListActivity.class);
        owner.startActivity(memo);
        owner.overrideSlideAnimation();
        owner.menuPopup.dismiss();
    }
}
