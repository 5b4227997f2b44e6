/*
 * Implements double-press-to-exit on the back key. A back press more than 2000 ms after the
 * fragment's stored timestamp shows a hint toast and restarts the window. A press inside that
 * window moves the task to the background.
 */
package com.example.zerocloud.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

class BackKeyListener implements View.OnKeyListener {
    final Fragment_group fragment;

    BackKeyListener(Fragment_group fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
            if (System.currentTimeMillis() - fragment.timestamp > 2000) {
                ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.gp_toast_doubleclick_exit));
                fragment.timestamp = System.currentTimeMillis();
            } else {
                fragment.getActivity().moveTaskToBack(true);
            }
        // True is returned for every key and action, not only back, so this listener consumes all
        // key events on the view.
        return true;
    }
}
