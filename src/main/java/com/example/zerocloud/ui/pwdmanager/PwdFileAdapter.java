/*
 * Lists password entries, one row each, showing the file name without its last extension and the
 * modified time. Tapping a row's info area calls showFileInfo. The first call builds one dialog
 * that is reused afterwards, and each call fills its grid with the entry's chunks and a
 * ChannelDistributor built from the entry's total, chunk count and seed.
 */
package com.example.zerocloud.ui.pwdmanager;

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
import com.example.zerocloud.adapter.FileInfoAdapter;
import com.example.zerocloud.prot.crypto.ChannelDistributor;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.utils.DateFormatter;

import java.util.List;

/**
 * @description: file in pwdmanager 
 */
public class PwdFileAdapter extends BaseAdapter {
	Context context;
	List<FileEntry> pwdItems;
	//Dialog查看文件属性
	Dialog detailDialog;
	ImageView okButton;
	GridView infoGridView;
	FileInfoAdapter infoAdapter;
	View infoView = null;
	
	public PwdFileAdapter(Context context, List<FileEntry> objects){
		this.context = context;
		this.pwdItems = objects;
	}
	
	@Override
	public int getCount() {
		return pwdItems.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return placeholders, so callers must read pwdItems directly for
		// the entry at a position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewHolder item = null;
		final FileEntry fileItem = pwdItems.get(position);
		if(convertView == null){
			convertView = View.inflate(context, R.layout.pwddetail_item, null);
			item = new ItemViewHolder();
			item.filenameView = (TextView)convertView.findViewById(R.id.item_filename);
			item.timeView = (TextView)convertView.findViewById(R.id.item_time);
			item.infoLayout = (LinearLayout)convertView.findViewById(R.id.item_info);
			
			convertView.setTag(item);
		}else{
			item = (ItemViewHolder)convertView.getTag();
		}

		// A new listener is set on every bind, because a recycled row would otherwise keep the
		// position of the row it showed before.
		item.infoLayout.setOnClickListener(new ItemPositionClickListener(this, position));

		String itemName = fileItem.filename;
		// Only the part from the last dot on is removed: secret.note.txt shows as secret.note, and
		// a name with no dot is shown whole.
		int i = itemName.lastIndexOf(".");
		if(i != -1){
			itemName = itemName.substring(0, i);
		}
		item.filenameView.setText(itemName);
		
		long time = fileItem.modifiedTime;
		// A formatting failure is only printed, so a recycled row keeps whatever time text it
		// showed before.
		try {
			item.timeView.setText(DateFormatter.formatDateTime(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
//文件信息查询
	public void showFileInfo(int position){

		FileEntry fileItem = pwdItems.get(position);
		if(detailDialog == null){
			infoAdapter = new FileInfoAdapter(context);
			infoView = View.inflate(context, R.layout.activity_fileinfo, null);
			detailDialog = new Dialog(context, R.style.FullHeightDialog);
			detailDialog.setContentView(infoView);
			infoGridView = (GridView) infoView.findViewById(R.id.fileinfo_gridview);
			okButton = (ImageView) infoView.findViewById(R.id.fileinfo_ok);

			// The column count is set only while the dialog is first built, from that call's
			// entry. For example, three chunks give 3 columns and two chunks give 2.
			if (fileItem.chunks.size() > 2) {
				infoGridView.setNumColumns(3);

			} else {
				infoGridView.setNumColumns(2);
			}
			infoGridView.setAdapter(infoAdapter);

			okButton.setOnClickListener(new DismissInfoClickListener(this));

		}

		ChannelDistributor ch;
		try {
			// total is narrowed to int. If construction throws, ch is null and is still handed to
			// setData.
			ch = new ChannelDistributor((int) fileItem.total, 1, 4, 	fileItem.chunks.size(), fileItem.seed);
		} catch (Exception e) {
			ch = null;
			e.printStackTrace();
		}

		infoAdapter.setData(fileItem.chunks, ch);
		
		detailDialog.show();

	}
	
	private class ItemViewHolder{
		TextView filenameView;
		TextView timeView;
		LinearLayout infoLayout;
	}

}
