/*
 * Dispatches the chat screen's background results by msg.what. For -1, and for a failed 2 or 4, it
 * reports the error and closes the loading dialog. For 0 it reloads members, for 1 and 8 it loads
 * stored messages, and for 7 it rebuilds the list. For 9 it redraws the list, and for 10 it
 * appends a message being sent. The message lists are static fields of ChatActivity, shared with
 * the listeners and ChatMessageUpdater.
 */
package com.example.zerocloud.ui;

import android.os.Handler;

import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.ToastUtil;

class ChatActivityHandler extends Handler {
    final ChatActivity activity;

    ChatActivityHandler(ChatActivity activity_) {
        activity = activity_;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        ResultCode c;
        switch (msg.what) {
            case -1:
                c = (ResultCode) msg.obj;
                activity.handleErrorCode(c, activity);
                activity.loadingDialog.dismiss();
                break;
            case 0:
                // Reads protocolManager.currentMembers, which ChatActivityRefreshTask sends what 0
                // for after syncGroup succeeds.
                activity.groupMembers = activity.protocolManager.currentMembers;
                activity.updateSelfMember(activity.groupMembers);
                break;
            case 1:
                activity.loadStoredMessages();
                break;
            case 2:
                c = (ResultCode) msg.obj;
                // A successful 2 or 4 needs no UI change here; only a failure shows its code as a
                // toast.
                if (c != ResultCode.SUCCESS) {
                    ToastUtil.showToast(activity.getApplicationContext(), c.toString());
                    activity.loadingDialog.dismiss();
                }
                break;
            case 4:
                c = (ResultCode)msg.obj;
                if(c != ResultCode.SUCCESS) {
                    ToastUtil.showToast(activity.getApplicationContext(), c.toString());
                    activity.loadingDialog.dismiss();
                }
                break;
            case 7://初始渲染和下拉刷新
                //更新消息
                ChatActivity.messages = activity.loaderThread.drainLoaded();
                for(int i = 0; i < GlobalState.groupUploads.get(activity.group.id).size(); i++) {
                    ChatMessage item = GlobalState.groupUploads.get(activity.group.id).get(i);
                    ChatActivity.messages.add(item);
                }
                try {
                    for(ChatMessage m : ChatActivity.outgoingMessages) {
                        if(!ChatActivity.messages.contains(m)) {
                            ChatActivity.messages.add(m);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.displayMessages(ChatActivity.messages, true);
                activity.finishRefresh();
                break;
            case 8://初次启动进入并完成登录
                activity.loadStoredMessages();
                break;
            case 9:
                ChatActivity.messageAdapter.notifyDataSetChanged();
                break;
            case 10:
                // The message goes into both lists so that a later case 7 rebuild keeps it.
                ChatMessage cm = (ChatMessage)msg.obj;
                ChatActivity.messages.add(cm);
                ChatActivity.outgoingMessages.add(cm);
                activity.displayMessages(ChatActivity.messages, false);//显示发送内容
                break;
        }
    }
}
