/*
 * Backs a pop-up list of files in which each row shows name, date, size, a type icon or thumbnail,
 * and a checkbox. The checkbox is tied to each TaskHolder's paused flag through
 * PopupCheckedChangeListener. selectAll and deselectAll set that flag on every item and redraw, so
 * the checked state lives in the data rather than in the recycled views.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.TaskHolder;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.imageloader.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PopupFileAdapter extends BaseAdapter {
    Context context;
    private List<TaskHolder> items;
    BitmapLoader thumbnailLoader;
    int selectedPosition = -1;
    /**
     * Lower-case extensions that get a thumbnail instead of the plain type icon.
     */
    List<String> imageExtensions = new ArrayList();
    List<String> videoExtensions = new ArrayList();

    public PopupFileAdapter(Context context, List<TaskHolder> arr, BitmapLoader image_loader) {
        this.context = context;
        this.items = arr;
        this.thumbnailLoader = image_loader;
        initExtensions();
    }

    private void initExtensions() {
        this.imageExtensions.add("jpeg");
        this.imageExtensions.add("jpg");
        this.imageExtensions.add("png");
        this.imageExtensions.add("gif");
        this.imageExtensions.add("bmp");
        this.videoExtensions.add("rmvb");
        this.videoExtensions.add("mp4");
        this.videoExtensions.add("mov");
        this.videoExtensions.add("rm");
        this.videoExtensions.add("avi");
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Fetched once up front so the checkbox listener and checked state both refer to this
        // position's item.
        TaskHolder taskHolder = items.get(index);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_pop, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.ckmore_item_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.ckmore_item_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.ckmore_item_time);
            holder.sizeView = (TextView) convertView.findViewById(R.id.ckmore_item_size);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ckmore_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A path that does not exist shows length 0 and time 0, as File reports for absent files.
        File file = new File(this.items.get(index).getTask().getUrl());
        holder.nameView.setText(file.getName());
        holder.timeView.setText(DateFormatter.formatDateTime(file.lastModified()));
        holder.sizeView.setText(FormatUtil.formatSize(file.length()));
        // The listener is replaced before setChecked, so the change event fired by setChecked
        // reaches this row's item and writes back the same value, instead of reaching the item a
        // recycled view was last bound to.
        holder.checkBox.setOnCheckedChangeListener(new PopupCheckedChangeListener(this, taskHolder));
        holder.checkBox.setChecked(taskHolder.isPaused());
        if (file.isDirectory()) {
            holder.icon.setImageResource(R.drawable.folder);
        } else {
            // Starting from the generic icon means a recycled row without an extension never keeps
            // another file's image.
            holder.icon.setImageResource(R.drawable.file_default);
            String str = file.getName().trim();
            int lastIndexOf = str.lastIndexOf(".");
            if (lastIndexOf != -1) {
                str = str.substring(lastIndexOf + 1).toLowerCase();
                try {
                    // Looks up a drawable named file_<ext>, so "clip.MP4" gives "file_mp4"; a
                    // result of 0 means no such drawable exists, and the generic icon is used.
                    lastIndexOf = context.getResources().getIdentifier("file_" + str, "drawable", context.getPackageName());
                    if (lastIndexOf > 0) {
                        Bitmap bitmap;
                        if (this.imageExtensions.contains(str)) {
                            // Image thumbnails are keyed by the task position; a null result keeps
                            // the type icon.
                            bitmap = this.thumbnailLoader.loadBitmapDefault(this, this.items.get(index).getTask().getPosition(), 0L);
                            if (bitmap != null) {
                                holder.icon.setImageBitmap(bitmap);
                            } else {
                                holder.icon.setImageResource(lastIndexOf);
                            }
                        } else if (this.videoExtensions.contains(str)) {
                            // Videos use a 90 by 90 cached thumbnail built from the file path and
                            // fall back to the type icon.
                            bitmap = BitmapUtils.loadCachedThumbnail(file.getPath(), 90, 90, 3);
                            if (bitmap != null) {
                                holder.icon.setImageBitmap(bitmap);
                            } else {
                                holder.icon.setImageResource(lastIndexOf);
                            }
                        } else {
                            holder.icon.setImageResource(lastIndexOf);
                        }
                    } else {
                        holder.icon.setImageResource(R.drawable.file_default);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return convertView;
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

    /**
     * Marks every item checked by setting paused to true, then redraws so the visible checkboxes
     * follow.
     */
    public void selectAll() {// 全选
        for (int i = 0; i < items.size(); i++) {
            this.items.get(i).setPaused(true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {// 取消全选
        for (int i = 0; i < items.size(); i++) {
            this.items.get(i).setPaused(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views and is stored as the view tag for reuse.
     */
    class ViewHolder {
        ImageView icon;
        TextView nameView;
        TextView timeView;
        TextView sizeView;
        CheckBox checkBox;
    }
}
