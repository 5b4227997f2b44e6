/*
 * Binds file entries to rows of the multi-select list. Each row shows a name, a check box tied to
 * the entry's checked flag and a modified time; file rows also show a size and an icon chosen from
 * the name's extension. The items list is held by reference, so the check flags written here by
 * ItemCheckedListener, selectAll or deselectAll are what the owner of that list reads back. Image
 * and video rows ask the bitmap loader for a thumbnail and fall back to a type icon when it
 * returns none.
 */
package com.example.zerocloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.imageloader.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选弹出界面中文件列表的adapter
 */
public class FileListAdapter3 extends BaseAdapter{
	private Context context;

	public FileListAdapter3(){

	}
	private Fragment_list fragment=null;
	List<FileEntry> items = new ArrayList<FileEntry>();
	List<String> imageExtensions = new ArrayList<String>();
	List<String> videoExtensions = new ArrayList<String>();
	BitmapLoader thumbnailLoader;
	@SuppressLint("UseSparseArrays") //构造函数
	
	public FileListAdapter3(Context context, List<FileEntry> displayItems, Fragment_list fragment,BitmapLoader loader){
		this.context = context;
		this.items = displayItems;
		this.fragment = fragment;
		this.thumbnailLoader = loader;
		//TODO 放到其它地方？
		initExtensions();
	}

	/**
	 * Extensions are stored in lower case because getView lowercases the extension before calling
	 * contains.
	 */
	private void initExtensions() {
		imageExtensions.add("jpeg");
		imageExtensions.add("jpg");
		imageExtensions.add("png");
		imageExtensions.add("gif");
		imageExtensions.add("bmp");
		
		videoExtensions.add("rmvb");
		videoExtensions.add("mp4");
		videoExtensions.add("mov");
		videoExtensions.add("rm");
		videoExtensions.add("avi");
	}


	@Override
	public int getCount() {
		// The row count follows the shared list directly.
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FileViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new FileViewHolder();
			convertView = View.inflate(context, R.layout.item_pop, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.ckmore_item_iv);
			viewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.item_filestate);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.ckmore_item_tv);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ckmore_item_check);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.ckmore_item_time);
			viewHolder.sizeText = (TextView) convertView.findViewById(R.id.ckmore_item_size);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (FileViewHolder) convertView.getTag();
		}
		//TODO 多选框
		viewHolder.checkBox.setOnCheckedChangeListener(new ItemCheckedListener(this,position));
		
		final FileEntry item = items.get(position);
		viewHolder.nameText.setText(item.getName());
		viewHolder.checkBox.setChecked(item.isChecked());
		//TODO 展示缩略图
		FileEntry fileItem = items.get(position);
		// Entries whose isSelected() is false get the folder icon, the time, an empty size and a
		// hidden state icon.
		if(!fileItem.isSelected()){//文件夹
			viewHolder.icon.setImageResource(R.drawable.folder);
			viewHolder.timeText.setText(DateFormatter.formatDateTime(fileItem.getModifiedDate()));
			viewHolder.sizeText.setText("");
			viewHolder.stateIcon.setVisibility(View.GONE);
		}else{//文件情况
			// The default icon is set first, so it stays in place when the name has no dot or the
			// lookup below throws.
			viewHolder.icon.setImageResource(R.drawable.file_default);
			viewHolder.timeText.setText(DateFormatter.formatDateTime(fileItem.getModifiedDate()));
			viewHolder.sizeText.setText(FormatUtil.formatSize(fileItem.getInfo().size));
	
			String fileName = fileItem.getName();
			int posit = fileName.lastIndexOf(".");
			if(posit != -1){
				// Skip the dot: for "Photo.JPG" lastIndexOf gives 5, so the substring from 6 is
				// "JPG", which is lowercased to "jpg".
				posit++;
				String extendName = fileName.substring(posit).toLowerCase();
				try {
					// Resolves a drawable named file_ plus the extension, such as file_jpg;
					// getIdentifier returns 0 when no such drawable exists, and that leads to the
					// default icon.
					int resId = context.getResources().getIdentifier("file_"+extendName, "drawable", context.getPackageName());

					// A download record in cachedFiles with this entry's offset gives the local
					// path, which the thumbnail loader below reads from the description.
					for (int i = 0; i < Fragment_list.cachedFiles.size(); i++) {
						if(items.get(position).equals(Fragment_list.cachedFiles.get(i))){
							fileItem.setDescription(Fragment_list.cachedFiles.get(i).getUrl());
						}
					}

					if(resId>0){
						if(this.imageExtensions.contains(extendName)){
							// When the loader returns null, the type icon is shown instead.
							Bitmap thumbnail = thumbnailLoader.loadBitmap(this,fileItem.offset, 0, fileItem.getDescription(),fileItem.getName());
							if(thumbnail!=null)
								viewHolder.icon.setImageBitmap(thumbnail);
							else
								viewHolder.icon.setImageResource(resId);
							viewHolder.stateIcon.setVisibility(View.GONE);
						}else if(this.videoExtensions.contains(extendName)){
							Bitmap thumbnail = thumbnailLoader.loadBitmap(this,fileItem.offset, 0, fileItem.getDescription(),fileItem.getName());
							if(thumbnail!=null)
								viewHolder.icon.setImageBitmap(thumbnail);
							else
								viewHolder.icon.setImageResource(resId);
							// Video rows keep the state icon visible; image rows and other typed
							// rows hide it.
							viewHolder.stateIcon.setVisibility(View.VISIBLE);
						}
						else{
							viewHolder.icon.setImageResource(resId);
							viewHolder.stateIcon.setVisibility(View.GONE);
						}
					}else{
						viewHolder.icon.setImageResource(R.drawable.file_default);
					}

				} catch (Exception e) {
					// Any failure here is only logged; the row keeps whatever icon and texts were
					// already set.
					e.printStackTrace();
				}
			}
		}
		return convertView;
	}
	class FileViewHolder{
		ImageView icon;
		ImageView stateIcon;
		TextView nameText;
		TextView timeText;
		TextView sizeText;
		CheckBox checkBox;
	}
	/**
	 * Marks every entry checked, then has the fragment refresh its search adapter; deselectAll
	 * does the reverse.
	 */
	public void selectAll(){
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setChecked(true);
		}
		fragment.refreshSearchAdapter();
	}
	//TODO 全不选
	public void deselectAll(){
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setChecked(false);
		}
		fragment.refreshSearchAdapter();
	}
}
