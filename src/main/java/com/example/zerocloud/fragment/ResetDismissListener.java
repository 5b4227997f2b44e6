/*
 * Sets the cancelled flag on the fragment's current remote operation, if one exists, whenever the
 * attached dialog is dismissed.
 */
package com.example.zerocloud.fragment;

import android.content.DialogInterface;

class ResetDismissListener implements DialogInterface.OnDismissListener {
    final Fragment_list fragment;

    ResetDismissListener(Fragment_list fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.operationState != null)
            fragment.operationState.cancelled = true;
    }
}
