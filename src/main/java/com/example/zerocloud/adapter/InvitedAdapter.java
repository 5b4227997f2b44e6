/*
 * Shows rewards for invited users, one row per entry, with a fixed title, a reward date and an
 * amount of space. Each text is a localized label from string resources followed by the entry's
 * formatted time or size.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.GroupUser;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FormatUtil;

import java.util.List;

/**
 * 我邀请的人
 */
public class InvitedAdapter extends BaseAdapter {

	Context context;
	List<GroupUser> rewards;

	public InvitedAdapter ( Context context, List<GroupUser> rewards ) {
		this.rewards = rewards;
		this.context = context;
	}

	@Override
	public int getCount () {
		return rewards.size();
	}

	@Override
	public Object getItem ( int position ) {
		return rewards.get( position );
	}

	@Override
	public long getItemId ( int position ) {
		// Every row reports id 0, whatever its position or data.
		return 0;
	}

	@Override
	public View getView ( int position, View convertView, ViewGroup parent ) {
		GroupUser reward = rewards.get( position );
		ViewHolder holder = null;
		if ( convertView == null ) {
			holder = new ViewHolder();
			convertView = View.inflate( context, R.layout.invited_item, null );
			holder.nameText = (TextView) convertView.findViewById( R.id.invited_item_name );
			holder.timeText = (TextView) convertView.findViewById( R.id.invited_item_time );
			holder.spaceText = (TextView) convertView.findViewById( R.id.invited_item_space );
			convertView.setTag( holder );
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name row always shows the same resource string; no field of the entry is used there.
		holder.nameText.setText( context.getString( R.string.gp_text_reward_text ) );
		holder.timeText.setText( context.getString( R.string.gp_text_reward_date )
				+ DateFormatter.formatDateTime( reward.getTime() ) );
		// Space goes through FormatUtil.formatSize, the same formatter used for file sizes.
		holder.spaceText.setText( context.getString( R.string.gp_text_reward_space )
				+ FormatUtil.formatSize( reward.getSpace() ) );
		return convertView;
	}
	private class ViewHolder {
		TextView nameText;
		TextView timeText;
		TextView spaceText;
	}
}
