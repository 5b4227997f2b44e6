/*
 * Handles the download button of one group-share row. A file already downloaded is opened through
 * processTaskFile with the user's flag. Any other file is marked state 0, appended to this group's
 * queue in GlobalState.groupDownloads, and the worker is woken.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.data.GlobalState;

class GroupShareDownloadClickListener implements View.OnClickListener {
    final int position;
    final GroupShareAdapter.GroupShareViewHolder holder;
    final GroupShareAdapter owner;
    GroupShareDownloadClickListener(GroupShareAdapter owner,int position,GroupShareAdapter.GroupShareViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        final boolean flag;

        if (owner.taskList.get(position).getDownloadState() == 1) {
                flag = owner.cryptoHelper.isFlag(String.valueOf(owner.session.getUser().id));
                owner.processTaskFile(flag,owner.taskList.get(position));
        } else {
            owner.taskList.get(position).state = 0;
            GlobalState.groupDownloads.get(owner.groupId).add(owner.taskList.get(position));
            // The button stays disabled until getView sees the row leave state 0, or sees the
            // download end in state -1.
            holder.downloadButton.setEnabled(false);
            //开始任务
            if (owner.speedTimer == null) {
                owner.startSpeedTimer();
            }
            owner.resumeTask();
        }
    }
}
