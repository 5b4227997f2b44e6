/*
 * Handles the find-group entry of the group fragment's add menu. It closes the menu, applies the
 * slide transition and opens the group search screen.
 */
package com.example.zerocloud.fragment;

import android.content.Intent;
import android.view.View;

import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.GroupFindActivity;

class GroupFindClickListener implements View.OnClickListener {
    final Fragment_group fragment;

    GroupFindClickListener(Fragment_group fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Order: hideAddMenu, then the slide animation on the current activity, then the
        // activity start.
        fragment.hideAddMenu();
        Intent intent = new Intent(fragment.getActivity(), GroupFindActivity.class);
        // currentInstance is read statically from BaseActivity, not taken from the fragment, so it
        // must be non-null when the click arrives.
        BaseActivity.currentInstance.applySlideAnimation();
        fragment.startActivity(intent);
    }
}
