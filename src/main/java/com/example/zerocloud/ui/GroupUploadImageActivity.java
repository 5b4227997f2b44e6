/*
 * Starts a background scan for images of four MIME types and groups them by folder. onCreate sets
 * up the views and an empty folderMap, then scanImages launches an ImageScanTask thread only when
 * external storage is mounted. ImageScanTask and UploadImageHandler both receive this activity.
 * buildFolders turns a map from folder path to image paths into FolderInfo entries. Any result
 * from a launched activity ends this one, and onDestroy clears the image cache and the handler
 * queue.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FolderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")							
public class GroupUploadImageActivity extends BaseActivity implements View.OnClickListener {
	List<FolderInfo> folders;
	@SuppressLint("HandlerLeak")
	Handler handler= new UploadImageHandler(this);
	HashMap<String,List<String>> folderMap;
	private Button backButton;
	GridView gridView;
	com.example.zerocloud.adapter.GroupListAdapter folderAdapter;
	com.example.zerocloud.utils.imageloader.ImageLoader imageLoader;
	/**
	 * MIME types handed to ImageScanTask.
	 */
	private String[] mimeTypes=new String[]{"image/bmp","image/gif","image/jpeg","image/png"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupimageup);
		initImageFolderViews();
		
		try{scanImages(mimeTypes);}catch(Exception e){e.printStackTrace();}
		
	}

	public void initImageFolderViews() {
		backButton=(Button)findViewById(R.id.back);
		folders=new ArrayList<FolderInfo>();
		imageLoader=new com.example.zerocloud.utils.imageloader.ImageLoader();
		folderMap=new HashMap<>();
		gridView=(GridView)findViewById(R.id.gridview);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	
	private void scanImages(final String[] mimeTypes){
		// Without mounted external storage no scan starts, so no folders are built.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// The scan runs on its own thread so that the UI thread is not blocked while it works.
			new Thread(new ImageScanTask(this,mimeTypes)).start();
		}
	}
	
	List<FolderInfo> buildFolders(HashMap<String,List<String>> folderMap){
		List<FolderInfo> folders=null;
		// An empty map yields null rather than an empty list, so callers have to check for null.
		if(folderMap.size()==0){
			return null;
		}else{
			folders=new ArrayList<FolderInfo>();
			// HashMap iteration order is unspecified, so folder order is not stable between scans.
			for(Map.Entry<String,List<String>> entry:folderMap.entrySet()){
				FolderInfo folder=new FolderInfo();
				String path=entry.getKey();
				List<String> images=entry.getValue();
				folder.setPath(path);
				folder.setCount(images.size());
				// Each folder is named after its first image, so every list must be non-empty:
				// {"/x/pics": ["a.jpg", "b.png"]} gives path "/x/pics", count 2 and name "a.jpg".
				folder.setName(images.get(0));
				folders.add(folder);
			}
		}
		return folders;	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes regardless of the request or result code.
		finish();
	} 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{imageLoader.clearCache();}catch(Exception e){e.printStackTrace();}
		// Removes pending handler messages so none are handled after destruction.
		try{handler.removeCallbacksAndMessages(null);}catch(Exception e){e.printStackTrace();}
	}
}
