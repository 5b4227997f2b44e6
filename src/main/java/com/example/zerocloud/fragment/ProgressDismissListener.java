/*
 * When its dialog is dismissed, sets the cancelled flag on the fragment's current remote
 * operation, if there is one.
 */
package com.example.zerocloud.fragment;

import android.content.DialogInterface;

class ProgressDismissListener implements DialogInterface.OnDismissListener {
    final Fragment_list fragment;

    ProgressDismissListener(Fragment_list fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        if (fragment.operationState != null)
            fragment.operationState.cancelled = true;
    }
}
