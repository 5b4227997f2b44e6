package com.example.zerocloud.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

/**
 * 实现Back键功能的类
 */
class TranslateBackKeyListener implements View.OnKeyListener {
    final Fragment_translate owner;
    TranslateBackKeyListener(Fragment_translate owner) {this.owner=owner;}
    /**
     * Back while popupShowing closes the selection popup. Otherwise a second back press within
     * 2000 ms of the toast sends the task to the background.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {

            if (owner.popupShowing)
                owner.dismissSelectPopup();
            else if (System.currentTimeMillis() - owner.lastUpdateTime > 2000) {
                ToastUtil.showToast(owner.getActivity(),
                        owner.getString(R.string.gp_toast_doubleclick_exit));
                owner.lastUpdateTime = System.currentTimeMillis();
            } else {
                owner.getActivity().moveTaskToBack(true);
            }

        }
        // Returns true for every key and action, so no key reaches other handlers.
        return true;
    }
}
