/*
 * Handles the Back key for the folder list fragment in a fixed order: it flags any running remote
 * operation as cancelled, then closes an open popup menu, else leaves the load-more state, else
 * asks for a second press or sends the task to the background when at the top folder, and
 * otherwise steps up one folder. Every path returns true, so no key event reaches another handler.
 */
package com.example.zerocloud.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.ui.ChoicePathActivity;
import com.example.zerocloud.utils.ToastUtil;

/*返回键处理：关闭菜单、返回上级文件夹或双击退出*/

class BackKeyListener2 implements View.OnKeyListener {
    final Fragment_list fragment;

    BackKeyListener2(Fragment_list fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only ACTION_DOWN is handled. Every other event is consumed, so a back press acts once
        // and not on key-up too.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
            return true;
        // Every key but Back is also consumed and ignored.
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return true;
        // Setting the flag lets a background operation that checks cancelled stop at its next
        // check, and the press still goes on to the steps below.
        if (fragment.operationState != null)
            fragment.operationState.cancelled = true;
        // An open menu takes priority: only the popups close and the list redraws in the same
        // folder.
        if (fragment.moreMenuAdapter != null && fragment.moreMenuAdapter.isShowing()) {
            fragment.moreMenuAdapter.dismissPopups();
            fragment.refreshList(fragment.rootFolder, false);
            return true;
        }
        // Leaving the load-more state reloads from the root and clears the flag without changing
        // folder.
        if (fragment.loadingMore) {
            fragment.reloadFromRoot();
            fragment.loadingMore = false;
        } else if (fragment.rootFolder.state.getPath().equals(fragment.selectedFolder.state.getPath())) {
            // Example: with lastBackPress at 10000 and a press at 11500, the gap of 1500 is not
            // above 2000, so the task goes to the background. A press at 13000 instead shows the
            // toast and restarts the window.
            long now = System.currentTimeMillis();
            long lastPress = fragment.lastBackPress;
            if (now - lastPress > 2000L) {
                ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.gp_toast_doubleclick_exit));
                fragment.lastBackPress = System.currentTimeMillis();
            } else {
                fragment.getActivity().moveTaskToBack(true);
            }
        } else {
            // Below the top folder, go up one level by wrapping the parent entry in a new
            // FileEntry.
            FileEntry2 parent = fragment.rootFolder.state.parent;
            fragment.restoreScroll = true;
            fragment.rootFolder = new FileEntry();
            fragment.rootFolder.state = parent;
            fragment.rootFolder.setSelected(false);
            fragment.rootFolder.state.id = parent.id;
            fragment.rootFolder.state.name = parent.name;
            fragment.rootFolder.name = parent.name;
            fragment.rootFolder.modifiedDate = parent.date;
            // The static selection in ChoicePathActivity is kept pointing at the folder now shown.
            ChoicePathActivity.selectedFolder = fragment.rootFolder.state;
            fragment.refreshList(fragment.rootFolder, false);
            // The last path tab is dropped so the path bar matches the folder just shown.
            fragment.pathBar.removeLastTab();
        }
        return true;
    }
}
