/*
 * Displays the user ids entered for a share limited to chosen users, each with a delete control.
 * addUser and removeUser change the list shared with the activity and notify the RecyclerView.
 * They also rebind the rows from the changed index onward, so that every row's captured position
 * matches its index again.
 */
package com.example.zerocloud.ui.fileshare;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;

import java.util.List;

/**
 * 指定用户分享的输入ID列表的adapter
 *
 */
public class UserIdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Long> userIds;
    private LayoutInflater inflater;

    public UserIdAdapter(Context context, List<Long> userIds) {
        this.context = context;
        this.userIds = userIds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((UserIdHolder) holder, position);
    }

    class UserIdHolder extends RecyclerView.ViewHolder {
        TextView idView;
        ImageView deleteButton;

        public UserIdHolder(View itemView) {
            super(itemView);

            idView = (TextView) itemView.findViewById(R.id.item_id);
            deleteButton = (ImageView) itemView.findViewById(R.id.item_delete);
        }
    }

    public UserIdHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.shareuserlist_item, parent, false);
        return new UserIdHolder(view);
    }

    public void bindHolder(UserIdHolder holder, int position) {
        // The id is converted to text explicitly, because setText with a number would be treated
        // as a resource id.
        holder.idView.setText("" + String.valueOf(userIds.get(position)));
        // The position is captured at bind time. addUser and removeUser rebind the shifted rows so
        // this value stays current.
        holder.deleteButton.setOnClickListener(new PositionClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return userIds.size();
    }

    /**
     * 向列表中添加指定id
     */
    public void addUser(int position, long id) {
        // For example, adding at 0 to [5, 9] gives [x, 5, 9]. The old rows move to positions 1 and
        // 2, which is why the range notify follows.
        userIds.add(position, Long.valueOf(id));
        notifyItemInserted(position);
        notifyItemRangeChanged(position, userIds.size());
    }

    /**
     * 删除指定位置的id
     */
    public void removeUser(int position) {
        // Because the argument is a primitive int, List.remove(int) removes by index here, not the
        // Long whose value equals position.
        userIds.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, userIds.size());
    }


}
