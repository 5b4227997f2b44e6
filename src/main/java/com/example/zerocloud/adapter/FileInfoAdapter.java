/*
 * Shows one row per FileBlock with an icon and a percentage share taken from a ChannelDistributor.
 * setData installs the blocks and distributor and resets the running sum. getView then reads each
 * row's share and gives the last channel whatever remains of 100, so the shown values add up to
 * 100.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.FileBlock;
import com.example.zerocloud.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class FileInfoAdapter extends BaseAdapter {
    List<FileBlock> items;
    Context context;
    ArrayList<Integer> arr;
    com.example.zerocloud.prot.crypto.ChannelDistributor progressInfo;
    /**
     * sum totals the shares of rows already rendered; arr records which positions were added so
     * that a rebound row is not counted twice.
     */
    double sum = 0.0D;
    /**
     * per is kept across calls, so when total is 0 a row shows the last computed value.
     */
    double per;

    @Override
    public int getCount() {
        return this.items.size();
    }

    public FileInfoAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.arr = new ArrayList<>();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileBlock item = this.items.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(this.context, R.layout.activity_fileinfo_item, (ViewGroup) null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.fileinfo_item_cloud);
            viewHolder.name = (TextView) convertView.findViewById(R.id.fileinfo_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The remainder covers only positions rendered before the last one. For example, with 3
        // channels, if rows 0 and 1 were shown at 33.33 each, row 2 shows subtract2(100, 66.66).
        if (this.progressInfo.total != 0L) {
            if (position == this.progressInfo.channels - 1) {
                this.per = FormatUtil.subtract2(100.0D, this.sum);
                Log.w("per", "位置最后=" + position + " =" + this.per);
            } else {
                this.per = this.progressInfo.getProgress(position);
                if (!this.arr.contains(position)) {
                    this.sum = FormatUtil.add2(this.sum, this.per);
                    this.arr.add(position);
                    Log.w("per", "位置=" + position + " =" + this.per);
                }
            }
        }

        // Cached blocks get a drawable named cloudp plus the block's info id, looked up by name at
        // run time; other blocks use a fixed icon.
        if (item.info.cached) {
            long cloc1 = item.info.id;
            int drawableid = this.context.getResources().getIdentifier("cloudp" + cloc1, "drawable", this.context.getPackageName());
            viewHolder.icon.setImageResource(drawableid);
            viewHolder.name.setText(this.per + "%");
        } else {
            viewHolder.icon.setImageResource(R.drawable.cloud_ck);
            viewHolder.name.setText(this.per + "%");
        }

        return convertView;
    }

    /**
     * Must be called before rows are drawn, since getView reads progressInfo; resetting sum and
     * arr starts the remainder math fresh.
     */
    public void setData(List<FileBlock> items, com.example.zerocloud.prot.crypto.ChannelDistributor info) {
        this.items = items;
        this.progressInfo = info;
        this.sum = 0.0D;
        this.arr.clear();
    }

    class ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder() {
        }
    }
}
