/*
 * Shows group members as avatars with a role badge. Each row's view type is the ordinal of the
 * member's role. getView shows one badge drawable for ordinal 2, another for ordinal 1, and hides
 * the badge for 0. Avatars come from the shared network image loader, with a default head when it
 * returns nothing.
 */
package com.example.zerocloud.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.types.ImageSize;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.ui.GroupSettingActivity;
import com.example.zerocloud.utils.imageloader.AsynNetImageLoader;
import com.example.zerocloud.view.CircleImageView;

import java.util.List;

public class GroupUserAdapter extends BaseAdapter {

	GroupSettingActivity activity;
	AsynNetImageLoader thumbnailLoader;
	List<GroupMember> users;

	public GroupUserAdapter ( GroupSettingActivity activity, List<GroupMember> users ) {
		this.activity = activity;
		this.users = users;
		thumbnailLoader = AsynNetImageLoader.getInstance();
	}

	@Override
	public int getCount () {
		// A null list counts as empty.
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem ( int position ) {
		return users.get( position );
	}

	@Override
	public long getItemId ( int position ) {
		return position;
	}

	@Override
	public int getItemViewType ( int position ) {
		// Android requires each returned type to be below getViewTypeCount, so role ordinals must
		// lie between 0 and 2.
		return users.get( position ).getRole().ordinal();
	}

	@Override
	public int getViewTypeCount () {
		return 3;
	}

	@Override
	public View getView ( int position, View convertView, ViewGroup parent ) {
		ViewHolder holder = null;
		int type = getItemViewType( position );
		if ( convertView == null ) {
			holder = new ViewHolder();
			convertView = View.inflate( activity, R.layout.group_user_item, null );
			holder.avatar = (CircleImageView) convertView.findViewById( R.id.group_user_image_item );
			holder.roleIcon = (ImageView) convertView.findViewById( R.id.group_user_image_type );
			convertView.setTag( holder );
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch ( type ) {
		case 2:
			holder.roleIcon.setVisibility( View.VISIBLE );
			holder.roleIcon.setImageResource( R.drawable.admin );
			break;
		case 1:
			holder.roleIcon.setVisibility( View.VISIBLE );
			holder.roleIcon.setImageResource( R.drawable.manager );
			break;
		case 0:
			// INVISIBLE keeps the badge's space in the layout, where GONE would remove it.
			holder.roleIcon.setVisibility( View.INVISIBLE );
			break;
		}
		// The loader is given this adapter and the member's user id at the Big size; a null bitmap
		// shows default_head instead.
		Bitmap bmp = thumbnailLoader.loadBitmap( this, ImageSize.Big, users.get( position ).userId );
		if ( bmp != null ) {
			holder.avatar.setImageBitmap( bmp );
		} else {
			holder.avatar.setImageResource( R.drawable.default_head );
		}
		return convertView;
	}
	class ViewHolder {

		CircleImageView avatar;
		ImageView roleIcon;
	}
}
