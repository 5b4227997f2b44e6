/*
 * Backs a list of group members, inflating one row layout per member and reusing rows through a
 * holder stored in the view's tag. Each member's role ordinal serves as the view type. That type
 * decides whether the role badge is hidden or which badge image is shown. The head image is always
 * the default one, and the name comes from the member.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.view.CircleImageView;

import java.util.List;

public class GroupUsersAdapter2 extends BaseAdapter {
    List<GroupMember> users;
    Context context;

    public GroupUsersAdapter2(Context context, List<GroupMember> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, not anything tied to the member.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns the role ordinal, and BaseAdapter requires view types to lie in
        // 0 to getViewTypeCount() - 1, so a role with an ordinal of 3 or more would break row
        // recycling.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return users.get(position).getRole().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupUserViewHolder holder;
        int type = getItemViewType(position);
        // A null convertView means no recycled row is available; otherwise the holder kept in its
        // tag is reused instead of calling findViewById again.
        if (convertView == null) {
            holder = new GroupUserViewHolder();
            convertView = View.inflate(context, R.layout.groupusers_tr, null);
            holder.head = (CircleImageView) convertView.findViewById(R.id.groupusers_tr_head);
            holder.roleBadge = (ImageView) convertView.findViewById(R.id.groupusers_tr_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.groupusers_tr_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupUserViewHolder) convertView.getTag();
        }

        // The view type is the member's role: plain member, manager or admin
        switch (type) {
            case 0:
                // The badge is hidden explicitly because a recycled row may still show a manager
                // or admin badge from an earlier member.
                holder.roleBadge.setVisibility(View.GONE);
                break;
            case 1:
                holder.roleBadge.setVisibility(View.VISIBLE);
                holder.roleBadge.setImageResource(R.drawable.manager);
                break;
            case 2:
                holder.roleBadge.setVisibility(View.VISIBLE);
                holder.roleBadge.setImageResource(R.drawable.admin);
                break;
        }

        // Set on every bind so that a recycled row never keeps another member's image.
        holder.head.setImageResource(R.drawable.default_head);
        holder.nameView.setText(users.get(position).getName());

        return convertView;
    }

    class GroupUserViewHolder {
        ImageView roleBadge;
        public CircleImageView head;
        public TextView nameView;
    }
}
