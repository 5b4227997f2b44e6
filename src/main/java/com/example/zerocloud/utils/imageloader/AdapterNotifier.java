/*
 * Turns a BitmapLoader change callback into a list refresh: each onDataChanged call tells the
 * wrapped adapter to redraw its views.
 */
package com.example.zerocloud.utils.imageloader;

import android.widget.BaseAdapter;

class AdapterNotifier implements BitmapLoader.OnDataChangedListener {

    final BitmapLoader loader;
    final BaseAdapter adapter;


    AdapterNotifier(BitmapLoader loader, BaseAdapter adapter) {
        this.loader = loader;
        this.adapter = adapter;
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }
}
