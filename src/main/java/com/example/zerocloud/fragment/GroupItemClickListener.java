/*
 * Opens the chat screen for a tapped row of the group fragment's list. Every tapped row past the
 * header is stored in editg, but only groups of kind mCustom go on to open a chat, clear their
 * unread count and refresh the list.
 */
package com.example.zerocloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.ChatActivity;
import com.example.zerocloud.prot.constants.GroupKind;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final Fragment_group fragment;

    GroupItemClickListener(Fragment_group fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header row.
        if (position < 1)
            return;
        // position - 1 skips the list's header row.
        fragment.editg = fragment.groupList.get(position - 1);
        if (fragment.editg.getKind() == GroupKind.mCustom) {
            Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
            Bundle bundle = new Bundle();
            // The group is passed whole as a Serializable extra under the key "groupE", so the
            // chat screen must read it back under that key.
            bundle.putSerializable("groupE", fragment.editg);
            intent.putExtras(bundle);
            // Request code 1 marks this start when the chat returns a result to the fragment.
            fragment.startActivityForResult(intent, 1);
            // The unread count is set to 0 as soon as the chat opens. refreshAdapter then redraws
            // the list so the new count shows.
            fragment.groupManager.updateGroupUnreadCount(fragment.editg.groupId, 0);
            BaseActivity.currentInstance.applySlideAnimation();
            fragment.refreshAdapter();
        }
    }
}
