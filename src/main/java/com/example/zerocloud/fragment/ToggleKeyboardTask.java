/*
 * TimerTask that toggles the soft keyboard through the context's InputMethodManager when it runs,
 * so a caller can schedule the toggle after a delay.
 */
package com.example.zerocloud.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * 切换软键盘的功能
 */
final class ToggleKeyboardTask extends TimerTask {
    final Context context;

    ToggleKeyboardTask(Context context) {
        this.context=context;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A show flag of 0 and HIDE_NOT_ALWAYS mean the toggle hides the keyboard unless it was
        // shown forced.
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
