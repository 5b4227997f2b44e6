/*
 * Click handler whose only effect is closing the hint dialog held by the given base fragment.
 */
package com.example.zerocloud.fragment;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    DismissClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hintDialog.dismiss();
    }
}
