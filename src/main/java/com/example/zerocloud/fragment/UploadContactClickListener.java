/*
 * Menu action that logs the tap, starts ContactActivity, applies the owner's slide animation and
 * closes menuPopup last, after the activity has been launched.
 */
package com.example.zerocloud.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.example.zerocloud.ui.ContactActivity;

/**
 * 通讯录的点操作的监听类
 * 点击之后将跳转到通讯录界面
 * */
class UploadContactClickListener implements View.OnClickListener{
    final Fragment_upload owner;

    UploadContactClickListener(Fragment_upload owner) {this.owner = owner;}

    @Override
    public void onClick(View v) {
        Log.w("action", "通讯录");
        Intent contact = new Intent(owner.getActivity(), ContactActivity.class);

        owner.startActivity(contact);
        owner.overrideSlideAnimation();
        owner.menuPopup.dismiss();
    }
}
