/*
 * Long-press handler for the chat list that copies a text group message to the clipboard, decoded
 * as UTF-8, and shows a copy-succeeded toast.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.utils.ToastUtil;

class ChatActivityLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final ChatActivity activity;
    ChatActivityLongClickListener (ChatActivity activity_) {
        activity = activity_;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //compensate for head view
        if(position >= 1 && ChatActivity.messages.size() >= position) {
            ChatMessage m = ChatActivity.messages.get(position - 1);
            if(m.getType() == MessageType.GroupMessage) {
                try {
                    activity.clipboard.setText(new String(m.getContent(),"UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // If decoding fails, the clipboard gets an empty string, yet the success toast
                    // still shows.
                    activity.clipboard.setText("");
                }
                ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_copy_success));
            }
        }
        // Always consumes the long press, even for rows it ignores.
        return true;
    }
}
