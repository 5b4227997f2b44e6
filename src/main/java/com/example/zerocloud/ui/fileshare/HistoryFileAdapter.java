/*
 * Feeds the history list's RecyclerView from a list of Segment objects shared with the history
 * activity. Each row shows an icon, a name, a size and a time, and gets its own click listener
 * tied to its position. New rows appear only after the owner of the list notifies this adapter.
 */
package com.example.zerocloud.ui.fileshare;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.Segment;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FormatUtil;

import java.util.List;

public class HistoryFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    Context context;

    /**
     * This is the same list object that the activity fills. HistoryItemClickListener reads it at
     * click time.
     */
    List<Segment> files;

    public HistoryFileAdapter(Context context, List<Segment> files) {
        this.context = context;
        this.files = files;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always succeeds because createHolder is the only source of holders and builds
        // only HistoryItemHolder.
        bindHolder((HistoryItemHolder) holder, position);
    }

    class HistoryItemHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView typeIcon;
        TextView nameView;
        TextView timeView;
        TextView sizeView;

        public HistoryItemHolder(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            typeIcon = (ImageView) itemView.findViewById(R.id.file_type);
            nameView = (TextView) itemView.findViewById(R.id.file_name);
            timeView = (TextView) itemView.findViewById(R.id.file_time);
            sizeView = (TextView) itemView.findViewById(R.id.file_size);
        }
    }

    public HistoryItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.history_fileshare_item, parent, false);
        return new HistoryItemHolder(view);
    }

    public void bindHolder(HistoryItemHolder holder, int position) {
        // The icon depends only on the row index mod 5, not on the file itself. For example, row 7
        // gives 7 % 5 = 2, which shows the avi icon.
        if (position % 5 == 0) {
            holder.typeIcon.setImageResource(R.drawable.file_doc);
        } else if (position % 5 == 1) {
            holder.typeIcon.setImageResource(R.drawable.file_3gp);
        } else if (position % 5 == 2) {
            holder.typeIcon.setImageResource(R.drawable.file_avi);
        } else if (position % 5 == 3) {
            holder.typeIcon.setImageResource(R.drawable.file_jpg);
        } else {
            holder.typeIcon.setImageResource(R.drawable.file_mp3);
        }
        holder.nameView.setText(files.get(position).getName());
        // The activity builds each Segment as (name, size, time), so the start field holds the
        // byte size and the end field holds the time in milliseconds.
        holder.sizeView.setText(FormatUtil.formatSize(files.get(position).getStart()));
        holder.timeView.setText(DateFormatter.formatDate(files.get(position).getEnd()));
        // A fresh listener captures this position at bind time. It stays correct only while the
        // rows are rebound after every list change.
        holder.itemLayout.setOnClickListener(new HistoryItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
