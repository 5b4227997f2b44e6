/*
 * Menu action for the hidden password. When configStore holds an empty group text for the stored
 * user id, pwdPopup is shown for first-time setup. Otherwise GestureActivity starts for a result
 * with request code 5 and the "verify" extra set to "setting". Exceptions are printed, and
 * menuPopup closes in every case.
 */
package com.example.zerocloud.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.example.zerocloud.ui.gesture.GestureActivity;

/**
 * 本地密码设置的监听类
 * */
class UploadPasswordClickListener implements View.OnClickListener {
    final Fragment_upload owner;

    UploadPasswordClickListener(Fragment_upload owner) {this.owner = owner;}

    @Override
    public void onClick(View v) {
        Log.w("action", "密码");
        try{
            //如果原来未设置隐藏密码，就设置
            if (owner.configStore.getGroupText(
                    String.valueOf(
                            owner.configStore.getUserId()
                    )
            ).equals("")) {
                owner.showPwdPopup();
            } else {
                //如果已经设置密码，就修改或删除密码
                Intent gesIntent = new Intent(owner.getActivity(), GestureActivity.class);
                gesIntent.setFlags(2);
                gesIntent.putExtra("verify", "setting");
                owner.startActivityForResult(gesIntent, 5);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        owner.menuPopup.dismiss();
    }
}
