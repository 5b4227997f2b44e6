/*
 * Tracks one row's check box in PwdManagerAdapter. It writes the new state onto the item at its
 * fixed position and keeps the adapter's checkedCount in step. The activity's rename control is
 * shown only while at most one item is checked.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;
import android.widget.CompoundButton;

class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PwdManagerAdapter adapter;
    final int position;
    ItemCheckedListener(PwdManagerAdapter adapter1, int pos) {
        adapter = adapter1;
        position = pos;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Rows 0 to 4 are ignored, matching the adapter, which gives those rows no check box.
        if (position > 4) {
            adapter.items.get(position).checked = isChecked;
            if (isChecked) {
                adapter.checkedCount++;
            } else {
                adapter.checkedCount--;
            }
            // Checking a second row takes the count to 2 and hides rename; unchecking one brings
            // it back to 1 and shows rename again.
            if (adapter.checkedCount > 1) {
                adapter.activity.setRenameVisibility(View.INVISIBLE);
            } else {
                adapter.activity.setRenameVisibility(View.VISIBLE);
            }
        }
    }
}
