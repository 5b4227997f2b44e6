/*
 * Lists group members with a round avatar, a role badge and a name, and one row at a time can
 * switch to an editing state. editingPosition names that row, and -1 means none. getView hides
 * that row's text layout and fills both the name text and the edit field from the member's name.
 * Row types follow the role ordinal, and avatars come from the shared network image loader.
 */
package com.example.zerocloud.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.types.ImageSize;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.ui.GroupUsersActivity;
import com.example.zerocloud.utils.imageloader.AsynNetImageLoader;
import com.example.zerocloud.view.CircleImageView;

import java.util.List;

/**
 * 群成员
 */
public class GroupUsersAdapter extends BaseAdapter {

	GroupUsersActivity activity;
	AsynNetImageLoader thumbnailLoader;
	List<GroupMember> users;
	/**
	 * Position of the row in editing state. -1 matches no position, so every row shows its text
	 * layout. Callers must notify the adapter after changing it for rows to be redrawn.
	 */
	int editingPosition = -1;

	public GroupUsersAdapter ( GroupUsersActivity activity, List<GroupMember> users ) {
		this.activity = activity;
		this.users = users;
		thumbnailLoader = AsynNetImageLoader.getInstance();
	}

	@Override
	public int getCount () {
		return users.size();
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
	public int getViewTypeCount () {
		return 3;
	}

	@Override
	public int getItemViewType ( int position ) {
		// Must return a value from 0 to 2 to stay below getViewTypeCount.
		return users.get( position ).getRole().ordinal();
	}

	@Override
	public View getView ( int position, View convertView, ViewGroup parent ) {
		int type = getItemViewType( position );
		ViewHolder holder = null;
		if ( convertView == null ) {
			holder = new ViewHolder();
			convertView = View.inflate( activity, R.layout.groupusers_item, null );
			holder.head = (CircleImageView) convertView.findViewById( R.id.groupusers_head );
			holder.roleIcon = (ImageView) convertView.findViewById( R.id.groupuser_image );
			holder.itemTextLayout = (LinearLayout) convertView.findViewById( R.id.groupusers_item_lltv );
			holder.nameText = (TextView) convertView.findViewById( R.id.groupusers_name );
			holder.editLayout = (LinearLayout) convertView.findViewById( R.id.groupusers_item_llet );
			holder.editText = (EditText) convertView.findViewById( R.id.groupusers_edit );
			holder.saveText = (TextView) convertView.findViewById( R.id.groupusers_save );
			convertView.setTag( holder );
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Ordinal 2 shows the admin drawable and 1 the manager drawable, while 0 hides the badge
		// but keeps its space.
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
			holder.roleIcon.setVisibility( View.INVISIBLE );
			break;
		}
		// Visibility is set in both branches, so a recycled row that was once in the editing state
		// shows its text again.
		if ( editingPosition == position ) {
			holder.itemTextLayout.setVisibility( View.GONE );
		} else {
			holder.itemTextLayout.setVisibility( View.VISIBLE );
		}
		Bitmap bmp = thumbnailLoader.loadBitmap( this, ImageSize.Big, users.get( position ).userId );
		if ( bmp != null ) {
			holder.head.setImageBitmap( bmp );
		} else {
			holder.head.setImageResource( R.drawable.default_head );
		}
		holder.nameText.setText( users.get( position ).getName() );
		// The edit field is refilled on every bind, so text typed into a row is replaced whenever
		// that row is redrawn.
		holder.editText.setText( users.get( position ).getName() );
		return convertView;
	}
	class ViewHolder {
		public CircleImageView head;
		public ImageView roleIcon;
		public LinearLayout itemTextLayout;
		public TextView nameText;
		public LinearLayout editLayout;
		public EditText editText;
		public TextView saveText;
	}
}
