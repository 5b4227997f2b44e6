package com.example.zerocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.constants.GroupKind;
import com.example.zerocloud.prot.types.ImageSize;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.imageloader.GroupImageLoader;
import com.example.zerocloud.view.CircleImageView;

import java.util.List;

/**
 * Group list. mCustom groups use the full item layout, and every other kind uses a one-line text
 * row.
 */
public class GroupListAdapter2 extends BaseAdapter {
    private final int itemType = 0;
    private final int nullType = 1;
    private Context context;
    private List<GroupInfo> items;
    GroupInfo currentItem;
    long uploadedSize;
    long totalSize;
    GroupImageLoader imageLoader;

    public GroupListAdapter2(Context context2, List<GroupInfo> groups) {
        this.context = context2;
        this.items = groups;
        this.imageLoader = GroupImageLoader.getInstance(this.context);
    }

    @Override // android.widget.Adapter, android.widget.BaseAdapter
    public int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public int getViewTypeCount() {
        // Must be at least the number of types getItemViewType returns (0 and 1).
        return 3;
    }

    @Override
    public int getItemViewType(int i) {
        // mCustom maps to type 0. mCreate and mJoin map to type 1, which has only nullView.
        if (this.items.get(i).getKind() == GroupKind.mCustom) {
            return 0;
        }
        return 1;
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return 0;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        ViewHolder holder;
        // currentItem is an adapter field and is overwritten for every row drawn.
        currentItem = items.get(i);
        int gkind = getItemViewType(i);

        if (view == null) {
            holder = new ViewHolder();
            switch (gkind) {
                case 0:
                    view2 = View.inflate(this.context, R.layout.usergroup_item, null);
                    holder.headView = (CircleImageView) view2.findViewById(R.id.groupitem_head);
                    holder.nameView = (TextView) view2.findViewById(R.id.groupitem_name);
                    holder.peopleView = (TextView) view2.findViewById(R.id.groupitem_people);
                    holder.msgCountView = (TextView) view2.findViewById(R.id.groupitem_msgcount);
                    holder.contentView = (TextView) view2.findViewById(R.id.groupitem_content);
                    break;
                case 1:
                    view2 = View.inflate(this.context, R.layout.usergroup_itemnull, null);
                    holder.nullView = (TextView) view2.findViewById(R.id.groupitem_null);
                    break;
                default:
                    view2 = null;
                    break;
            }
            // ListView recycles views by getItemViewType, so a reused view carries the holder of
            // its own type.
            view2.setTag(holder);
        } else {
            view2 = view;
            holder = (ViewHolder) view.getTag();
        }
        // mCreate and mJoin rows show a section title, not group data.
        if (currentItem.getKind() == GroupKind.mCreate) {
            holder.nullView.setText(this.context.getString(R.string.gp_text_mygroup));
        } else if (currentItem.getKind() == GroupKind.mJoin) {
            holder.nullView.setText(this.context.getString(R.string.gp_text_joingroup));
        } else {
            // A null bitmap means the image is not loaded yet, so the default picture is shown.
            Bitmap image = this.imageLoader.loadBitmap(this, ImageSize.Original, currentItem.id);
            if (image == null) {
                holder.headView.setImageResource(R.drawable.deafultgroupimage);
            } else {
                holder.headView.setImageBitmap(image);
            }
            int msgCount = UILApplication.database.getGroupUnreadCount(currentItem.id);
            if (msgCount != 0) {
                holder.msgCountView.setVisibility(View.VISIBLE);
                // The badge caps at "99+". For example, 150 unread shows "99+" and 7 shows "7".
                String text = msgCount > 99 ? "99+" : String.valueOf(msgCount);
                holder.msgCountView.setText(text);
            } else {
                holder.msgCountView.setVisibility(View.GONE);
            }

            holder.nameView.setText(currentItem.getName());
            holder.peopleView.setText(currentItem.getMemberCount() + "/" + currentItem.getMemberLimit());

            // Keys are the group id with "u" and "s" appended, e.g. id 42 gives "42u" and "42s".
            // The sizes are adapter fields, so a missing key keeps the last value set.
            if (UILApplication.fileSizeMap.get(currentItem.id + "u") != null) {
                this.uploadedSize = UILApplication.fileSizeMap.get(this.currentItem.id + "u").longValue();
            }
            if (UILApplication.fileSizeMap.get(this.currentItem.id + "s") != null) {
                this.totalSize = UILApplication.fileSizeMap.get(this.currentItem.id + "s").longValue();
            }
            holder.contentView.setText(FormatUtil.formatSize(this.uploadedSize) + "/" + FormatUtil.formatSize(this.totalSize));
        }
        return view2;
    }

    class ViewHolder {
        CircleImageView headView;
        TextView msgCountView;
        TextView nameView;
        TextView contentView;
        TextView peopleView;
        TextView nullView;

        ViewHolder() {
        }
    }

    /**
     * Refills the list instance given to the constructor in place. It does not call
     * notifyDataSetChanged.
     */
    public void setItems(List<GroupInfo> groups) {
        try {
            this.items.clear();
            this.items.addAll(groups);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
