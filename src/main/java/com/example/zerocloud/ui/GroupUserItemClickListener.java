/*
 * Opens the detail screen for a tapped group member. The tapped user and the activity's selected
 * user go as serializable extras, and the screen is started for a result.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.prot.entity.GroupMember;

class GroupUserItemClickListener implements AdapterView.OnItemClickListener {
    final GroupUsersActivity activity;
    
    GroupUserItemClickListener(GroupUsersActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, GroupUserInfoActivity.class);
        Bundle extras = new Bundle();
        // The list position indexes users directly, so the adapter must show users in the same
        // order with no extra rows; the tapped user is also kept on the activity.
        activity.user = activity.users.get(position);
        extras.putSerializable("user", activity.user);
        extras.putSerializable("myself", activity.selectedUser);
        intent.putExtras(extras);
        // Request code 0 is the value the activity's result callback receives for this screen.
        activity.startActivityForResult(intent, 0);
        activity.applySlideAnimation();
    }
}
