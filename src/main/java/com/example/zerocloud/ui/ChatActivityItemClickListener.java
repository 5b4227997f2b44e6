package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.prot.model.GroupFile;

class ChatActivityItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ChatActivity activity;
    ChatActivityItemClickListener (ChatActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //compensate for header view
        if(position > 0 && activity.messages.size() >= position) {
            ChatMessage m = activity.messages.get(position - 1);
            // Only upload-file messages react to a tap.
            if(m.getType() == MessageType.GroupUpLoadFile) {
                try {
                    GroupFile file = m.getGroupFile();
                    // The user's own files open directly. Others open only once downloaded
                    // (downloadState 1).
                    if(file.ownerId != activity.currentUser.id) {
                        if(file.downloadState == 1) {
                            // The readiness of the user's directory, keyed by the session userId,
                            // is passed to openFile.
                            boolean userReady = UILApplication.dataManager.isFlag(String.valueOf(activity.protocolManager.getSession().userId));
                            activity.openFile(userReady, file);
                        }
                        else {
                            // Otherwise, a file not downloading yet has its progress reset to 0,
                            // is marked downloading and added to the group's download list
                            // (groupDownloads). The flag stops repeat taps from adding it twice.
                            if(!file.downloading) {
                                file.progress = 0;
                                file.downloading = true;
                                GlobalState.groupDownloads.get(activity.group.id).add(file);
                                ChatActivity.messageAdapter.notifyRefresh();
                            }
                        }
                    } else {
                        boolean userReady = UILApplication.dataManager.isFlag(String.valueOf(activity.protocolManager.getSession().userId));
                        activity.openFile(userReady, file);
                    }
                } catch (Exception e) {
                    // Exceptions, including a missing list for the group, are only logged.
                    e.printStackTrace();
                }
            }
        }

    }
}
