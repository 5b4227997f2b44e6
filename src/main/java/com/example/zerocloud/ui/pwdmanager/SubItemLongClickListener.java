/*
 * On a long press of an entry row, stores that entry as selectedItem and shows the delete dialog.
 * It returns true so every long press counts as handled, the header's included.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;
import android.widget.AdapterView;

class SubItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PwdSubClassActivity activity;
    SubItemLongClickListener(PwdSubClassActivity act) {
        activity = act;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header row.
        if (position < 1)
            return true;
        // The dialog's confirm button deletes whatever selectedItem holds at that moment.
        activity.selectedItem = activity.items.get(position - 1);

        try {
            activity.showDeleteDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
