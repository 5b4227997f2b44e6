/*
 * Binds a list of servers to chooser rows, reusing each row's views through a holder stored in its
 * tag. The icon and name color follow only the server's checked state, using fixed checked and
 * unchecked drawables. The outer ring comes from levelIcons by level and the inner circle from
 * innerIcons by a space tier. The list given at construction is read on every call, so a caller
 * that changes it must notify the adapter.
 */
package com.example.zerocloud.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.ui.BaseActivity;

import java.util.List;

public class ServerChoiceAdapter2 extends BaseAdapter {
    List<ServerInfo> servers;
    BaseActivity activity;

    /**
     * Indexed by getLevel(), so a level outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    int[] levelIcons = {R.drawable.circle5, R.drawable.circle, R.drawable.circle2,
            R.drawable.circle3, R.drawable.circle4};
    /**
     * Five tiers chosen from the space value in getView, from index 0 for the smallest values up
     * to index 4 for the largest.
     */
    int[] innerIcons = {R.drawable.circle_inner, R.drawable.circle_inner2,
            R.drawable.circle_inner3, R.drawable.circle_inner4, R.drawable.circle_inner5};

    class ServerChoiceViewHolder {
        ImageView icon, circle, circleInner;
        TextView name;
    }

    public ServerChoiceAdapter2(BaseActivity activity, List<ServerInfo> servers) {
        this.activity = activity;
        this.servers = servers;
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Object getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, not the server's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServerInfo server = servers.get(position);
        ServerChoiceViewHolder holder;
        // Rows are inflated only when none is recycled; a reused row's holder comes back from its
        // tag.
        if (convertView == null) {
            holder = new ServerChoiceViewHolder();
            convertView = View.inflate(activity, R.layout.serverchoice_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.serverchoice_item_image);
            holder.name = (TextView) convertView.findViewById(R.id.serverchoice_item_name);
            holder.circle = (ImageView) convertView.findViewById(R.id.circle);
            holder.circleInner = (ImageView) convertView.findViewById(R.id.circle_inner);
            convertView.setTag(holder);
        } else {
            holder = (ServerChoiceViewHolder) convertView.getTag();
        }

        if (server.available) {
            if (server.isChecked()) {
                // The icon and the name color are both reset on every bind, since a recycled row
                // may show the opposite checked state.
                holder.icon.setImageResource(R.drawable.cloud_ck);
                holder.name.setTextColor(activity.getResources().getColor(R.color.gp_blue_bg));
            } else {
                holder.icon.setImageResource(R.drawable.cloud_unck);
                holder.name.setTextColor(activity.getResources().getColor(R.color.textgrey));
            }
        } else {
            if (server.isChecked()) {
                holder.icon.setImageResource(R.drawable.cloud_ck);
                holder.name.setTextColor(activity.getResources().getColor(R.color.gp_blue_bg));
            } else {
                holder.icon.setImageResource(R.drawable.cloud_unck);
                holder.name.setTextColor(activity.getResources().getColor(R.color.textgrey));
            }
        }

        holder.circle.setImageResource(levelIcons[server.getLevel()]);
        // The inner circle shows which tier the value falls into
        long space = server.getSpace();
        // For example, a space of 75 gives innerIcons[1] and 500 gives innerIcons[3]; the upper
        // bounds are inclusive, so exactly 200 still maps to [2].
        if (space <= 50) {
            holder.circleInner.setImageResource(innerIcons[0]);
        } else if (space > 50 && space <= 100) {
            holder.circleInner.setImageResource(innerIcons[1]);
        } else if (space > 100 && space <= 200) {
            holder.circleInner.setImageResource(innerIcons[2]);
        } else if (space > 200 && space <= 1000) {
            holder.circleInner.setImageResource(innerIcons[3]);
        } else {
            holder.circleInner.setImageResource(innerIcons[4]);
        }

        if (holder.name != null) {
            holder.name.setText(server.getName());
        }

        return convertView;
    }
}
