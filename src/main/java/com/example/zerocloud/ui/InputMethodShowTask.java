/*
 * TimerTask that, when run, toggles the soft keyboard through the input method service of the
 * context it was built with; the hide flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
 */
package com.example.zerocloud.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class InputMethodShowTask extends TimerTask
{
    final Context context;

    InputMethodShowTask(Context context1)
    {
        context = context1;
    }

    @Override
    public void run()
    {
        ((InputMethodManager)context.getSystemService("input_method")).toggleSoftInput(0, 2);
    }
}
