/*
 * Toggles selection of a server in the public list and keeps the static selectedServers list,
 * shared across activity instances, in step with each item's selected flag. Servers that are not
 * authorized open the authentication screen instead. The limit is two servers when startFlag is 2
 * and five otherwise, and a server with status 0 cannot be chosen.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.utils.ToastUtil;

class ServerPrimaryListClickListener implements AdapterView.OnItemClickListener {
    private final ChoiceServerActivity activity;

    ServerPrimaryListClickListener(ChoiceServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServerInfo serverInfo = activity.pubServers.get(position);
        if (serverInfo.isAuthorized()) {
            // Deselecting is always allowed, whatever the limit or status.
            if (serverInfo.isSelected()) {
                serverInfo.setSelected(false);
                ChoiceServerActivity.selectedServers.remove(serverInfo);
            } else if (activity.startFlag == 2) {
                // Example with startFlag 2: with one server chosen a second may be added, but with
                // two chosen a toast refuses a third.
                if (ChoiceServerActivity.selectedServers.size() < 2) {
                    if (serverInfo.getStatus() == 0) {
                        ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_cloud_cant_use));
                    } else {
                        serverInfo.setSelected(true);
                        ChoiceServerActivity.selectedServers.add(serverInfo);
                    }
                } else {
                    ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_atmost_2clouds));
                }
            } else if (ChoiceServerActivity.selectedServers.size() < 5) {
                if (serverInfo.getStatus() == 0) {
                    ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_cloud_cant_use));
                } else {
                    serverInfo.setSelected(true);
                    ChoiceServerActivity.selectedServers.add(serverInfo);
                    // Reaching the fifth choice shows the limit toast as a notice, even though
                    // this selection succeeded.
                    if (ChoiceServerActivity.selectedServers.size() == 5) {
                        ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_atmost_5clouds));
                    }
                }
            } else {
                ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_atmost_5clouds));
            }
        } else {
            Intent intent = new Intent(activity, AuthenticationActivity.class);
            // Request code 0 lets the activity handle the authentication result when it returns.
            activity.startActivityForResult(intent, 0);
            activity.applySlideAnimation();
        }
        // Runs on every path so the list reflects any change to the selected flags.
        activity.pubAdapter.notifyDataSetChanged();
    }
}
