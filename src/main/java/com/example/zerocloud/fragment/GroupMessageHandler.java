/*
 * Runs on the looper of the thread that built it and dispatches messages from the group fragment's
 * background jobs. The message's what selects the action: -1 stops the pull-to-refresh and hands
 * the code to handleErrorCode, 2 calls topGroup, 3 shows msg_ti, and 4 refreshes the list adapter.
 */
package com.example.zerocloud.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.prot.result.ResultCode;

class GroupMessageHandler extends Handler {
    final Fragment_group fragment;

    GroupMessageHandler(Fragment_group fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // The cast runs for every message before the switch. obj must therefore be a ResultCode or
        // null whatever the what value, or a ClassCastException is thrown.
        ResultCode resultCode = (ResultCode) msg.obj;
        switch (msg.what) {
            case -1:
                fragment.groupListView.stopRefresh();
                fragment.handleErrorCode(resultCode, fragment.getActivity());
                break;

            case 2:
                fragment.topGroup();
                break;

            case 3:
                Logger.logDebug("table", "xianshi-------------------");
                fragment.msg_ti.setVisibility(View.VISIBLE);
                Logger.logDebug("table", "xianshi-------------------");
                break;

            case 4:
                fragment.refreshAdapter();
                break;

            default:
                break;
        }
    }
}
