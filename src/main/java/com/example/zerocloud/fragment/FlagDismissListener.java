/*
 * Marks the fragment's current remote operation as cancelled when the attached dialog is
 * dismissed, if such an operation exists.
 */
package com.example.zerocloud.fragment;

import android.content.DialogInterface;

class FlagDismissListener implements DialogInterface.OnDismissListener {
    final Fragment_list fragment;

    FlagDismissListener(Fragment_list fragment1) {
        fragment = fragment1;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.operationState != null)
            fragment.operationState.cancelled = true;
    }
}
