/*
 * On a row click, stores the matching entry as selectedItem. It then shows the timeout hint when
 * syncing, out of space and past the FormatUtil.isExpired check all hold at once; otherwise it
 * calls openSelectedEntry to open the entry.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.utils.FormatUtil;

class SubItemClickListener implements AdapterView.OnItemClickListener {
    final PwdSubClassActivity activity;
    SubItemClickListener(PwdSubClassActivity act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header row.
        if (position < 1)
            return;
        // Row p maps to items[p-1]; for example, position 1 selects items[0]. selectedItem is set
        // even when the hint is shown.
        activity.selectedItem = activity.items.get(position - 1);
        try {

            if (UILApplication.getInstance().isSyncing
                    && !UILApplication.getInstance().hasSpaceLeft()
                    && FormatUtil.isExpired(UILApplication.getInstance().activeCount,
                    UILApplication.getInstance().counter)) {
                activity.showTimeoutHint();
            } else {
                activity.openSelectedEntry();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
