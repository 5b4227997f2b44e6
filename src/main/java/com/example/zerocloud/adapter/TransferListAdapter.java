/*
 * Backs a grid of selectable thumbnails: each cell shows an image loaded from the item's tag and a
 * checkbox bound to the item's flag through CheckedChangeListener2. selectAll and deselectAll set
 * the flag on every item and redraw, so the selection lives in the Tagged list and not in recycled
 * cells.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.Tagged;
import com.example.zerocloud.utils.imageloader.ImageLoader;

import java.util.List;

public class TransferListAdapter extends BaseAdapter {
    Context context;
    ImageLoader imageLoader;
    /**
     * Equal to this once the main constructor has run, and passed to the image loader as the
     * adapter to use.
     */
    TransferListAdapter self;
    private List<Tagged> items;

    public TransferListAdapter(Context context, List<Tagged> list, ImageLoader ui_image_loader) {
        this.items = list;
        this.context = context;
        this.imageLoader = ui_image_loader;
        self = this;
    }

    /**
     * Leaves items, context and imageLoader null, so getCount and getView need an instance built
     * with the other constructor.
     */
    public TransferListAdapter() {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Tagged item = items.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.grid_child_item, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.child_image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced before setChecked, so a recycled cell's change event updates
        // this item and not the one the cell showed before.
        holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener2(this, item));
        holder.checkBox.setChecked(item.isFlag());
        imageLoader.loadImageInto(self, item.getTag(), holder.thumbnail, true);
        return convertView;
    }

    /**
     * Checks every item and redraws; deselectAll below clears them the same way.
     */
    public void selectAll() {// 全选
        for (int i = 0; i < items.size(); i++) {
            this.items.get(i).setFlag(true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {// 取消全选
        for (int i = 0; i < items.size(); i++) {
            this.items.get(i).setFlag(false);
        }
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private CheckBox checkBox;// 复选框
        private ImageView thumbnail;// 图标
    }
}
