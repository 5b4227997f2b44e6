/*
 * Runs a keyword search when the enter key reaches the search box, using the box's current text as
 * the keyword.
 */
package com.example.zerocloud.ui;

import android.view.KeyEvent;
import android.view.View;

class SearchEnterKeyListener implements View.OnKeyListener {
    final SearchActivity activity;

    SearchEnterKeyListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // 66 is the enter key
        if (i == 66) {
            this.activity.keyword = this.activity.searchInput.getText().toString();
            try {
                this.activity.searchByKeyword();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning false lets the key event go on to the view's other handling.
        return false;
    }
}
