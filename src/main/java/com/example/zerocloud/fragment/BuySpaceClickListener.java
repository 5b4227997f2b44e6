/*
 * Opens the buy-space screen from the base fragment's hint dialog, then closes that dialog through
 * the fragment's hintDialog field.
 */
package com.example.zerocloud.fragment;

import android.content.Intent;
import android.view.View;

import com.example.zerocloud.ui.buyspace.BuySpaceActivity;

class BuySpaceClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    BuySpaceClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), BuySpaceActivity.class);
        fragment.startActivity(intent);
        fragment.hintDialog.dismiss();
    }
}
