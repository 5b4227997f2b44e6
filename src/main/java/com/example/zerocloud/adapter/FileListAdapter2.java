/*
 * Binds a list of group files to rows that show the name, formatted size, sharer, time, a check
 * box and a type icon. The constructor fills the extension lists and builds the per-user download
 * directory. getView then uses that directory to check whether a file marked as downloaded still
 * exists on disk. Image and video files get a thumbnail from the given loader and fall back to the
 * type icon.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.imageloader.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 群分享Adapter
 */
public class FileListAdapter2 extends BaseAdapter {

	private Context context;
	private List<GroupFile> items;
	private String downloadDir;
	private ChatDatabase fileInfoStore;
	long groupId;//群id
	private List<String> imageExtensions = new ArrayList<>();
	private List<String> videoExtensions = new ArrayList<>();
	boolean selectable = false;
	BitmapLoader  thumbnailLoader;

	public FileListAdapter2 () {
	}

	public FileListAdapter2 ( Context context, List<GroupFile> items, 
			long groupId, boolean selectable, BitmapLoader loader ) {
		this.context = context;
		this.items = items;
		this.groupId = groupId;
		this.selectable = selectable;
		thumbnailLoader = loader;
		initExtensions();
	}

	/**
	 * Must run after context is set, since the database instance is taken from it. Extensions are
	 * compared with the lower-cased suffix, so they are listed in lower case.
	 */
	private void initExtensions () {
		this.fileInfoStore = ChatDatabase.getInstance( context );
		imageExtensions.add( "jpg" );
		imageExtensions.add( "png" );
		imageExtensions.add( "bmp" );
		imageExtensions.add( "jpeg" );
		imageExtensions.add( "gif" );

		videoExtensions.add( "rmvb" );
		videoExtensions.add( "mp4" );
		videoExtensions.add( "mov" );
		videoExtensions.add( "rm" );
		videoExtensions.add( "avi" );

		// Built as dataDir/<current user id>/groupDown/, and file names are appended to it
		// directly, so it must end with a slash.
		downloadDir = UILApplication.dataDir + "/"
				+ UILApplication.getInstance().sessionConfig.getCurrentUser().id
				+ "/groupDown/";
	}

	@Override
	public int getCount () {
		return items.size();
	}

	@Override
	public Object getItem ( int position ) {
		return items.get( position );
	}

	@Override
	public long getItemId ( int position ) {
		return position;
	}

	@Override
	public View getView ( int position, View convertView, ViewGroup parent ) {
		ViewHolder holder = null;
		// A recycled row reuses its tagged holder; only a new row inflates the layout and looks up
		// its child views.
		if ( convertView == null ) {
			holder = new ViewHolder();
			convertView = View.inflate( context, R.layout.groupshare_itemdel, null );
			holder.nameText = (TextView) convertView
					.findViewById( R.id.groupshare_item_name );
			holder.sizeText = (TextView) convertView
					.findViewById( R.id.groupshare_item_size );
			holder.icon = (ImageView) convertView
					.findViewById( R.id.groupshare_item_iv );
			holder.personText = (TextView) convertView
					.findViewById( R.id.groupshare_item_person );
			holder.timeText = (TextView) convertView
					.findViewById( R.id.groupshare_item_time );
			holder.checkBox = (CheckBox) convertView
					.findViewById( R.id.groupshare_item_check );
			convertView.setTag( holder );
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String fileName = items.get( position ).name;
		holder.nameText.setText( fileName );
		long fileSize = items.get( position ).size;
		holder.sizeText.setText( FormatUtil.formatSize( fileSize ) );
		// Appending an empty string turns the sharer value into text whatever its type.
		holder.personText.setText( items.get( position ).sharer + "" );
		holder.timeText.setText( DateFormatter.formatDateTime ( items.get( position ).time ) );
		holder.checkBox.setChecked( items.get( position ).checked );
		// Only names that contain a dot choose an icon. For example, "Photo.JPG" gives the suffix
		// "jpg" and the drawable name "file_jpg".
		int index = fileName.lastIndexOf( "." );
		if ( index != -1 ) {
			String suffix = fileName.substring( index + 1 ).toLowerCase();
			int resId;
			try {
				resId = context.getResources().getIdentifier( "file_" + suffix,
						"drawable", context.getPackageName() );
				// getIdentifier returns 0 when no drawable has that name, so unknown types get
				// file_default.
				if ( resId > 0 ) {
					GroupFile gFile = items.get( position );
					// A file recorded as downloaded whose copy is missing from the download
					// directory is reset to not downloaded, both in the database and in the
					// in-memory item.
					if ( gFile.downloadState == 1 ) {// 已下载
						gFile.downloading = false;
						File f = new File( downloadDir + gFile.name );
						if ( !f.exists() ) {// 文件不存在就改
							fileInfoStore.updateGroupFileHasDown( gFile.groupId, gFile.fileId, 0 );
							gFile.downloadState = 0;
							holder.icon.setImageResource( resId );
						}
					}
					if ( imageExtensions.contains( suffix )
							|| videoExtensions.contains( suffix ) ) {
						// The loader is given this adapter and the group and file ids; a null
						// result falls back to the type icon.
						Bitmap bitmap = thumbnailLoader.loadBitmapDefault( this, gFile.groupId, gFile.fileId );
						if ( bitmap != null ) {
							holder.icon.setImageBitmap( bitmap );
						} else {
							holder.icon.setImageResource( resId );
						}
					} else {
						holder.icon.setImageResource( resId );
					}
				} else {
					holder.icon.setImageResource( R.drawable.file_default );
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
	class ViewHolder {
		TextView nameText;
		TextView sizeText;
		ImageView icon;
		TextView personText;
		TextView timeText;
		CheckBox checkBox;
	}
}
