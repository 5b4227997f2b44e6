/*
 * Feeds the PwdManagerActivity list from a FileEntry2 list it holds by reference, so changes to
 * that list appear after notifyDataSetChanged. Each row shows an icon and a name, and in check
 * mode a check box for positions above 4. Check flags live on the items and the running count on
 * the adapter. ItemCheckedListener keeps that count and setCheckMode resets it. Rows are recycled
 * through a ViewHolder stored as the view's tag.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.utils.Logger;

import java.util.List;

public class PwdManagerAdapter extends BaseAdapter {
    PwdManagerActivity activity;
    List<FileEntry2> items;
    /**
     * When true, rows from position 5 on show a check box.
     */
    boolean checkMode = false;
    /**
     * Number of checked rows. Only ItemCheckedListener changes it, and setCheckMode zeroes it; the
     * items' checked flags are left as they are.
     */
    int checkedCount = 0;

    public PwdManagerAdapter(PwdManagerActivity act,
                             List<FileEntry2> items) {
        activity = act;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null for every position, and getItemId returns 0, so row data is reachable only
        // through items.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its subviews are cached in a holder; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.pwdmanager_item,
                    null);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.pwdmanager_image);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.pwdmanager_item_check);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.pwdmanager_item_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(items.get(position).iconResId);
        // The listener is cleared on every bind and set again once the check box shows the
        // item's flag, so a recycled row reports for its current position.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (checkMode) {
            // Positions 0 to 4 never get a check box, even in check mode.
            if (position > 4) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // No listener is attached at this point, so restoring the item's flag does not
                // change checkedCount.
                holder.checkBox.setChecked(items.get(position).checked);
                holder.checkBox
                        .setOnCheckedChangeListener(new ItemCheckedListener(this, position));
                Logger.logWarn("count", "数量 - " + checkedCount);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.nameView.setText(items.get(position).name);
        return convertView;
    }


    /**
     * Zeroes checkedCount without touching item flags. Visible rows show or hide their check boxes
     * only when they are next bound.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        checkedCount = 0;
    }

    private class ViewHolder {
        ImageView icon;
        CheckBox checkBox;
        TextView nameView;
    }
}
