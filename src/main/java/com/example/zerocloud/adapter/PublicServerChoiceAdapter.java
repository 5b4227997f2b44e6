/*
 * Binds a list of servers to the rows of a chooser layout, reusing rows through a holder kept in
 * the view's tag. Each row's icon is resolved at runtime from the server's id and checked state,
 * and the name color also follows the checked state. The outer ring is picked from levelIcons by
 * the server's level, and the inner circle from innerIcons by its space value. The list can be
 * given in the constructor or later through setServers.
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

public class PublicServerChoiceAdapter extends BaseAdapter {
    List<ServerInfo> servers;
    BaseActivity activity;

    /**
     * Indexed directly by server.getLevel(), so a level outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    int[] levelIcons = {R.drawable.circle5, R.drawable.circle, R.drawable.circle2,
            R.drawable.circle3, R.drawable.circle4};
    /**
     * Indexed by the space tier chosen in getView: index 0 for the smallest values up to index 4
     * for anything above 1000.
     */
    int[] innerIcons = {R.drawable.circle_inner, R.drawable.circle_inner2,
            R.drawable.circle_inner3, R.drawable.circle_inner4, R.drawable.circle_inner5};

    class PublicServerChoiceViewHolder {
        ImageView icon, circle, circleInner;
        TextView name;
    }

    public PublicServerChoiceAdapter(BaseActivity activity, List<ServerInfo> servers) {
        this.activity = activity;
        this.servers = servers;
    }

    /**
     * Leaves servers null, so setServers must be called before the list asks for getCount, which
     * would otherwise throw NullPointerException.
     */
    public PublicServerChoiceAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Only swaps the reference; the adapter must still be notified of the change for the list to
     * redraw.
     */
    public void setServers(List<ServerInfo> servers) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int drawableId;
        ServerInfo server = servers.get(position);
        PublicServerChoiceViewHolder holder;
        // A null convertView means no recycled row exists yet; otherwise the holder stored in the
        // tag is reused, so each view is looked up only once.
        if (convertView == null) {
            holder = new PublicServerChoiceViewHolder();
            convertView = View.inflate(activity, R.layout.serverchoice_item_public, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.serverchoice_item_image);
            holder.name = (TextView) convertView.findViewById(R.id.serverchoice_item_name);
            holder.circle = (ImageView) convertView.findViewById(R.id.circle);
            holder.circleInner = (ImageView) convertView.findViewById(R.id.circle_inner);
            convertView.setTag(holder);
        } else {
            holder = (PublicServerChoiceViewHolder) convertView.getTag();
        }

        // Icons are looked up by server id, with a "p" variant for the checked state
        if (server.available) {
            if (server.isChecked()) {
                // For example, a checked server with id 3 looks up "cloudp3" and an unchecked one
                // "cloud3"; getIdentifier returns 0 when no drawable has that name.
                drawableId = activity.getResources().getIdentifier("cloudp" + server.id, "drawable", activity.getPackageName());
                holder.icon.setImageResource(drawableId);
                // The icon and the name color are both set on every bind, because a recycled row
                // may still carry the other checked state.
                holder.name.setTextColor(activity.getResources().getColor(R.color.gp_blue_bg));
            } else {
                drawableId = activity.getResources().getIdentifier("cloud" + server.id, "drawable", activity.getPackageName());
                holder.icon.setImageResource(drawableId);
                holder.name.setTextColor(activity.getResources().getColor(R.color.textgrey));
            }
        } else {
            if (server.isChecked()) {
                drawableId = activity.getResources().getIdentifier("cloudp" + server.id, "drawable", activity.getPackageName());
                holder.icon.setImageResource(drawableId);
                holder.name.setTextColor(activity.getResources().getColor(R.color.gp_blue_bg));
            } else {
                drawableId = activity.getResources().getIdentifier("cloud" + server.id, "drawable", activity.getPackageName());
                holder.icon.setImageResource(drawableId);
                holder.name.setTextColor(activity.getResources().getColor(R.color.textgrey));
            }
        }

        holder.circle.setImageResource(levelIcons[server.getLevel()]);
        // The inner circle shows which tier the value falls into
        long space = server.getSpace();
        // For example, a space of 150 fails the first two tests and gets innerIcons[2]; the upper
        // bounds are inclusive, so 1000 still gives [3] and 1001 gives [4], while zero or negative
        // values give [0].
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
