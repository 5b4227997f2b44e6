/*
 * Shows the share types as rows with a checkbox and keeps exactly one of them checked. Tapping a
 * row goes through ShareTypeClickListener to selectType, which moves the checked flag in the
 * shared list and redraws every row. This relies on the list starting with only the entry at
 * selectedPosition checked.
 */
package com.example.zerocloud.ui.fileshare;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.ShareType;

import java.util.List;

public class ShareTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<ShareType> types;
    /**
     * Starts at 0 because the activity checks only the first entry. If it pointed elsewhere,
     * selectType would uncheck the wrong row.
     */
    int selectedPosition = 0;

    public ShareTypeAdapter(Context context, List<ShareType> types) {
        this.context = context;
        this.types = types;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ShareTypeHolder) holder, position);
    }

    class ShareTypeHolder extends RecyclerView.ViewHolder {
        TextView typeNameView;
        TextView contentView;
        CheckBox stateBox;
        LinearLayout itemLayout;

        public ShareTypeHolder(View itemView) {
            super(itemView);

            typeNameView = (TextView) itemView.findViewById(R.id.item_type);
            contentView = (TextView) itemView.findViewById(R.id.item_content);
            stateBox = (CheckBox) itemView.findViewById(R.id.item_state);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        }
    }

    public ShareTypeHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sharetypelist_item, parent, false);
        return new ShareTypeHolder(view);
    }

    public void bindHolder(ShareTypeHolder holder, int position) {
        holder.typeNameView.setText(types.get(position).getTitle());
        holder.contentView.setText(types.get(position).getDesc());
        // The checkbox simply mirrors the model flag, so it is correct only after a rebind.
        holder.stateBox.setChecked(types.get(position).isChecked());
        holder.itemLayout.setOnClickListener(new ShareTypeClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    /**
     * For example, with position 0 selected, tapping position 2 unchecks 0, checks 2 and stores 2.
     * Tapping the selected row again unchecks it and then re-checks it, so it stays selected.
     */
    public void selectType(int position) {
        types.get(selectedPosition).setChecked(false);
        types.get(position).setChecked(true);
        selectedPosition = position;
        // A full rebind is needed because two rows change at once: the old one and the new one.
        notifyDataSetChanged();
    }
}
