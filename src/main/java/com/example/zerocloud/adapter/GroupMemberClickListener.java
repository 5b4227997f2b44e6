/*
 * Looks up the sender of the chat message at a fixed position among the adapter's group members
 * and, when found, starts GroupUserInfoActivity with that member and the current user's own member
 * record as serializable extras under "user" and "myself". When the lookup returns null, only a
 * toast is shown and no screen opens.
 */
package com.example.zerocloud.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.ui.ChatActivity;
import com.example.zerocloud.ui.GroupUserInfoActivity;
import com.example.zerocloud.utils.ToastUtil;

/**
 * Opens the profile of the sender of the group message at position.
 */
class GroupMemberClickListener implements View.OnClickListener{
	final ChatAdapter adapter;
	final int position;
	GroupMemberClickListener(ChatAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
    @Override
    public void onClick(View view) {
        // The position is captured when the listener is built, so it indexes adapter.messages as
        // they were at bind time; a null member is treated as someone who has left the group.
        GroupMember member = adapter.getMemberById(adapter.messages.get(position).getSenderId());
        if(member != null){
        	Intent intent = new Intent(adapter.context, GroupUserInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", member);
			// Reads the current user's member record through the static ChatActivity.instance,
			// which must be set when the click arrives.
			bundle.putSerializable("myself", ChatActivity.instance.getSelfMember());
			intent.putExtras(bundle);
        	adapter.context.startActivity(intent);
        }else{
        	ToastUtil.showToast(adapter.context, "该用户已不在本群！");
        }
    }

}
