/*
 * Binds a list of FolderInfo entries to grid cells inflated from grid_group_item, showing each
 * entry's name, its count and an icon. getView reuses a recycled cell by reading its
 * GroupListViewHolder from the view tag, and hands icon loading to the ImageLoader together with
 * the adapter itself and the target ImageView.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FolderInfo;
import com.example.zerocloud.utils.imageloader.ImageLoader;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {
    Context context;
    ImageLoader imageLoader;
    private List<FolderInfo> items;
    GroupListAdapter self;
    @Override
    public int getCount() {
        // A null list and an empty list both report 0 rows, so the grid can be built before items
        // are supplied; getItem and getView still index the list directly.
        return items != null && items.size() > 0 ? items.size() : 0;
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    public  GroupListAdapter(Context context,List<FolderInfo> items,ImageLoader imageLoader) {
        this.items = items;
        this.imageLoader = imageLoader;
        this.self = this;
        this.context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupListViewHolder holder;
        // The entry's name is also the key handed to the image loader; no separate thumbnail path
        // is kept.
        String thumbPath = items.get(position).getName();

        FolderInfo item = items.get(position);
        if (convertView == null) {
            holder = new GroupListViewHolder();
            convertView = View.inflate(context, R.layout.grid_group_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.group_image);
            holder.title = (TextView) convertView.findViewById(R.id.group_title);
            holder.count = (TextView) convertView.findViewById(R.id.group_count);
            convertView.setTag(holder);
        } else {
            holder = (GroupListViewHolder) convertView.getTag();
        }
        holder.title.setText(item.getName());
        holder.count.setText(""+item.getCount());
        imageLoader.loadImageInto(self, thumbPath, holder.icon, true);

        return convertView;
    }
    public static class GroupListViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView count;
    }
}
