/*
 * Confirm handler for the delete dialog: it closes the dialog, then asks the fragment to delete
 * the entries the popup gathered in chosenItems.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class DeleteConfirmListener2 implements View.OnClickListener{

    final SelectActionPopup popup;

    DeleteConfirmListener2(SelectActionPopup selectActionPopup) {
        popup = selectActionPopup;
    }

    public void onClick(View v) {
        popup.deleteDialog.dismiss();
        popup.fragment.deleteItems(popup.chosenItems);

    }
}
