/*
 * Lists file entries by name without extension and by time, and clicking a row's info area opens a
 * dialog with a grid of that entry's blocks. The dialog, its grid and its adapter are built on the
 * first showFileInfo call and reused after that. Each call gives the grid adapter the entry's
 * blocks and a ChannelDistributor made from the entry's size, block count and key.
 * DismissClickListener and MemoItemClickListener call back into this adapter to close the dialog
 * and to open it for a position.
 */
package com.example.zerocloud.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.crypto.ChannelDistributor;
import com.example.zerocloud.utils.DateFormatter;

import java.util.List;

public class MemoAdapter extends BaseAdapter {

	/**
	 * These dialog fields stay null until the first showFileInfo call creates them.
	 */
	FileInfoAdapter fileInfoAdapter;
	GridView gridView;
	ImageView okButton;
	Dialog dialog;
	View dialogView = null;
	private Context context;
	private List<FileEntry> items;

	public MemoAdapter () {

	}
	@SuppressLint("UseSparseArrays")
	public MemoAdapter ( Context context, List<FileEntry> items ) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView ( int position, View convertView, ViewGroup parent ) {

		FileEntry item = items.get( position );

		ViewHolder holder = null;
		if ( convertView == null ) {
			holder = new ViewHolder();
			convertView = View.inflate( context, R.layout.memo_item, null );
			holder.nameText = (TextView) convertView
					.findViewById( R.id.memo_item_name );
			holder.timeText = (TextView) convertView
					.findViewById( R.id.memo_item_time );
			holder.layout = (LinearLayout) convertView.findViewById( R.id.layout );
			holder.infoLayout = (LinearLayout) convertView.findViewById( R.id.memo_item_info );

			convertView.setTag( holder );
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener is attached on each bind, so a recycled row opens the dialog for its
		// current position.
		holder.infoLayout.setOnClickListener( new MemoItemClickListener( this, position ) );

		String fileName = "";
		if ( item != null ) {
			fileName = item.name;
		}

		// Only the part before the last dot is shown, so "notes.v2.txt" shows "notes.v2".
		int index = fileName.lastIndexOf( "." );
		if ( index != -1 ) {
			String prefix = fileName.substring( 0, index );
			holder.nameText.setText( prefix );
		} else
			holder.nameText.setText( fileName );
		// If item is null, reading item.time throws, and the catch shows the unknown-time string.
		try {
			holder.timeText
					.setText( DateFormatter
							.formatDateTime( item.time ) );
		} catch ( Exception e ) {
			e.printStackTrace();
			holder.timeText
					.setText( context
							.getString( R.string.gp_text_unknown ) );
		}

		return convertView;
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

	class ViewHolder {
		LinearLayout layout, infoLayout;
		TextView nameText, timeText;
	}

	public void showFileInfo ( int position ) {
		FileEntry node = items.get( position );
		if ( dialog == null ) {
			fileInfoAdapter = new FileInfoAdapter( context );
			dialogView = View.inflate( context, R.layout.activity_fileinfo, null );
			dialog = new Dialog( context, R.style.FullHeightDialog );
			dialog.setContentView( dialogView );
			gridView = (GridView) dialogView.findViewById( R.id.fileinfo_gridview );
			okButton = (ImageView) dialogView.findViewById( R.id.fileinfo_ok );
			// The column count is set only when the dialog is first built: three if that first
			// entry has more than two blocks, else two. Later entries reuse it.
			if ( node.blocks.size() > 2 )
				gridView.setNumColumns( 3 );
			else
				gridView.setNumColumns( 2 );
			gridView.setAdapter( fileInfoAdapter );
			okButton.setOnClickListener( new DismissClickListener( this ) );
		}

		ChannelDistributor channelDistributor;
		// If the distributor cannot be built, null is passed to the grid adapter along with the
		// blocks.
		try {
			channelDistributor = new ChannelDistributor( (int) node.size, 1, 4,
					node.blocks.size(), node.key );
		} catch ( Exception e ) {
			channelDistributor = null;
			e.printStackTrace();
		}
		fileInfoAdapter.setData( node.blocks, channelDistributor );

		dialog.show();
	}
}
