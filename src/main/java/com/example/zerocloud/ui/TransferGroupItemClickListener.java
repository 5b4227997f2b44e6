/*
 * Item click on the transfer list: opens the transfer dialog for the tapped entry's id. If that id
 * equals the client's id, it shows a cannot-transfer-to-self toast instead.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.utils.ToastUtil;

class TransferGroupItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final TransferGroupActivity activity;
    TransferGroupItemClickListener (TransferGroupActivity activity_) {
        activity = activity_;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        try {
            // position indexes groups directly, with no header offset; an out-of-range position
            // throws and is only printed by the catch.
            final long groupId = activity.groups.get(position).id;
            if(groupId != activity.client.id) {
                activity.showTransferDialog(groupId);
            } else {
                ToastUtil.showToast(activity.getApplicationContext(), activity.getString(R.string.gp_toast_cant_toself));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
