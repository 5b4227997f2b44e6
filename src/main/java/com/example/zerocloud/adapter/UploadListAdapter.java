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
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists local files with check boxes. Check state is kept by row position, not by file.
 */
public class UploadListAdapter extends BaseAdapter {
	private Context context;
	private List<File> fileList;
	/**
	 * Static, so every instance shares one map and its state outlives any adapter. resetChecked
	 * writes only keys 0..count-1, so keys beyond that from a longer earlier list remain.
	 */
	private static HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
	List<File> selectedFiles = null;

	ImageLoader thumbnailLoader;

	List<String> imageTypes = new ArrayList<String>();
	List<String> videoTypes = new ArrayList<String>();

	/**
	 * Leaves context and fileList null and the type lists empty.
	 */
	public UploadListAdapter() {
	}

	@SuppressLint("UseSparseArrays")
	public UploadListAdapter(Context context, List<File> fileList, ImageLoader loader) {
		this.context = context;
		this.fileList = fileList;
		this.thumbnailLoader = loader;
		// Must run before getView and getSelectedFiles, which unbox get(position). A missing key
		// throws NullPointerException.
		resetChecked(fileList.size());
		initTypes();
	}

	private void initTypes() {
		imageTypes.add("jpeg");
		imageTypes.add("jpg");
		imageTypes.add("png");
		imageTypes.add("gif");
		imageTypes.add("bmp");
		
		videoTypes.add("rmvb");
		videoTypes.add("mp4");
		videoTypes.add("mov");
		videoTypes.add("rm");
		videoTypes.add("avi");
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0l;
	}

	class UploadItemHolder {
		CheckBox checkBox;
		TextView nameView;
		TextView sizeView;
		TextView timeView;
		ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UploadItemHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.upload_item, null);
			holder = new UploadItemHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.upload_item_check);
			holder.timeView = (TextView) convertView.findViewById(R.id.upload_item_time);
			holder.sizeView = (TextView) convertView.findViewById(R.id.upload_item_size);
			holder.nameView = (TextView) convertView.findViewById(R.id.upload_item_tv);
			holder.icon = (ImageView) convertView.findViewById(R.id.upload_item_iv);
			convertView.setTag(holder);
		} else {
			holder = (UploadItemHolder) convertView.getTag();
		}
		// The listener is replaced before setChecked, so rebinding a recycled row never fires the
		// previous row's listener. The new one fires if the stored state differs.
		holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, position));
		holder.checkBox.setChecked(getCheckedMap().get(position));
		holder.nameView.setText(fileList.get(position).getName());
		holder.sizeView.setText(FormatUtil.formatSize(fileList.get(position).length()));
		holder.timeView.setText(DateFormatter.formatDateTime(fileList.get(position).lastModified()));
		if (fileList.get(position).isDirectory()) {
			holder.icon.setImageResource(R.drawable.folder);
		} else {
			holder.icon.setImageResource(R.drawable.file_default);
			String fileName = fileList.get(position).getName().trim();
			// Suffix after the last dot, lowercased. For example, "a.JPG" gives "jpg" and looks up
			// drawable "file_jpg". Names without a dot keep file_default.
			int index = fileName.lastIndexOf(".");
			if (index != -1) {
				String suffix = fileName.substring(index + 1).toLowerCase();
				try {
					int iconId = context.getResources().getIdentifier("file_" + suffix, "drawable",
							context.getPackageName());
					// getIdentifier returns 0 when no drawable matches. Thumbnails are only tried
					// for types that have their own icon.
					if (iconId > 0) {
						// 图片和视频优先显示缩略图，取不到时使用类型图标
						if (thumbnailLoader != null && imageTypes.contains(suffix)) {
							Bitmap bitmap = thumbnailLoader.loadImage(this, fileList.get(position).getPath(), true);
							if (bitmap != null) {
								holder.icon.setImageBitmap(bitmap);
							} else {
								holder.icon.setImageResource(iconId);
							}
						} else if (thumbnailLoader != null && videoTypes.contains(suffix)) {
							Bitmap bitmap = thumbnailLoader.loadImage(this, fileList.get(position).getPath(), false);
							if (bitmap != null) {
								holder.icon.setImageBitmap(bitmap);
							} else {
								holder.icon.setImageResource(iconId);
							}
						} else {
							holder.icon.setImageResource(iconId);
						}
					} else {
						holder.icon.setImageResource(R.drawable.file_default);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return convertView;
	}

	public void resetChecked(int count) {
		for (int i = 0; i < count; i++) {
			getCheckedMap().put(i, false);
		}
		UploadListAdapter.this.notifyDataSetChanged();
	}

	public void selectAll() {
		for (int i = 0; i < fileList.size(); i++) {
			getCheckedMap().put(i, true);
		}
		UploadListAdapter.this.notifyDataSetChanged();
	}

	public void deselectAll() {
		for (int i = 0; i < fileList.size(); i++) {
			getCheckedMap().put(i, false);
		}
		UploadListAdapter.this.notifyDataSetChanged();
	}

	public static HashMap<Integer, Boolean> getCheckedMap() {
		return checkedMap;
	}

	/**
	 * 获取用户手动勾选的文件
	 */
	public List<File> getSelectedFiles() {
		selectedFiles = new ArrayList<File>();
		for (int i = 0; i < fileList.size(); i++) {
			if (getCheckedMap().get(i)) {
				selectedFiles.add(fileList.get(i));
			}
		}
		return selectedFiles;
	}

}
