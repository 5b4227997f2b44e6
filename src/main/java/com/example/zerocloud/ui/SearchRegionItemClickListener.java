/*
 * Opens the tapped region by passing its name to the activity's openUrl; the position indexes the
 * activity's regions list, and any failure is only logged.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.prot.entity.NamedRecord;

class SearchRegionItemClickListener implements AdapterView.OnItemClickListener {
    final SearchRegionActivity activity;

    SearchRegionItemClickListener(SearchRegionActivity searchRegionActivity) {
        this.activity = searchRegionActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        try {
            this.activity.openUrl(this.activity.regions.get(i).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
