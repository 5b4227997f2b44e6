/*
 * Click handler for the delete dialog's cancel button; it only closes the popup's delete dialog.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class DeleteCancelListener2 implements View.OnClickListener{
    final SelectActionPopup popup;

    DeleteCancelListener2(SelectActionPopup selectActionPopup) {
        popup = selectActionPopup;
    }

    public void onClick(View v) {
        popup.deleteDialog.dismiss();
    }
}
