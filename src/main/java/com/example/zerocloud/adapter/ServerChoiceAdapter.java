/*
 * Lists servers with an icon and a name. A server that has an icon uses a drawable named after its
 * id, and the others use a fixed cloud drawable.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.entity.ServerInfo;

import java.util.List;

/**
 * 群-服务器Adapter
 */
public class ServerChoiceAdapter extends BaseAdapter {

	Context context;
	List<ServerInfo> servers;

	public ServerChoiceAdapter ( Context context, List<ServerInfo> servers ) {
		this.context = context;
		this.servers = servers;
	}

	@Override
	public int getCount () {
		return servers.size();
	}
	@Override
	public Object getItem ( int position ) {
		return servers.get( position );
	}

	@Override
	public long getItemId ( int position ) {
		return position;
	}

	@Override
	public View getView ( int position, View convertView, ViewGroup parent ) {
		ServerInfo server = servers.get( position );
		ViewHolder holder = null;
		if ( convertView == null ) {
			holder = new ViewHolder();
			convertView = View.inflate( context, R.layout.horserverchoice_item, null );
			holder.icon = (ImageView) convertView
					.findViewById( R.id.serverchoice_item_image );
			holder.nameText = (TextView) convertView
					.findViewById( R.id.serverchoice_item_name );
			convertView.setTag( holder );
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The drawable is looked up by name, so server id 3 maps to "cloudp3". getIdentifier
		// returns 0 if no such drawable exists.
		if ( server.hasIcon() ) {
			long id = server.id;
			int resId = context.getResources().getIdentifier( "cloudp" + id, "drawable",
					context.getPackageName()  );
			holder.icon.setImageResource( resId );
		} else {
			// The icon is set in both branches, so a recycled row never keeps the icon of the
			// server it showed before.
			holder.icon.setImageResource( R.drawable.cloud_ck );
		}
		holder.nameText.setText( server.getName() );
		return convertView;
	}
	class ViewHolder {
		ImageView icon;
		TextView nameText;
	}
}
