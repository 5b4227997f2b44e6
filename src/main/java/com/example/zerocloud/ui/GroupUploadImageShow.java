/*
 * Shows a grid of the image paths passed in the "data" intent extra and lets the user select and
 * send them. Each path is wrapped in an unselected Tagged item and shown through a
 * TransferListAdapter backed by its own ImageLoader. Back, select-all, item and send clicks go to
 * separate listener classes that receive this activity. currentPathView and selectedImages are
 * static, so they are shared with any code that reads them.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.Tagged;
import com.example.zerocloud.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupUploadImageShow extends BaseActivity {
	List<Tagged> imageItems;
	public static TextView currentPathView;
	TextView moreView;
	private Button confirmButton;
	private Button uploadButton;
	private List<String> paths;
	private GridView gridView;
	ImageLoader thumbnailCache;
	com.example.zerocloud.adapter.TransferListAdapter imageAdapter;
	public static ArrayList<String> selectedImages;
	boolean allChecked=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this runs before the layout
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupimageshow);
		initImageGrid();
	}

	private void initImageGrid(){
		Intent intent=getIntent();
		// The extra must be present, because a null list makes the loop below throw.
		paths=intent.getStringArrayListExtra("data");
		thumbnailCache=new ImageLoader();
		imageItems=new ArrayList<Tagged>();
		for(int i=0;i<paths.size();i++){
			// Every image starts unchecked.
			Tagged item=new Tagged(paths.get(i),false);
			imageItems.add(item);
		}
		currentPathView=(TextView)findViewById(R.id.currPath);
		moreView=(TextView)findViewById(R.id.show_image_ckmore);
		gridView=(GridView)findViewById(R.id.child_grid);
		confirmButton=(Button)findViewById(R.id.image_View);
		imageAdapter=new com.example.zerocloud.adapter.TransferListAdapter(this, imageItems, thumbnailCache);
		gridView.setAdapter(imageAdapter);
		uploadButton=(Button)findViewById(R.id.bt_uploading);
		
		confirmButton.setOnClickListener(new ImageShowBackListener(this));
		moreView.setOnClickListener(new ImageShowSelectAllListener(this));
		gridView.setOnItemClickListener(new ImageShowItemClickListener(this));
		uploadButton.setOnClickListener(new ImageShowSendListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{thumbnailCache.clearCache();}catch(Exception e){e.printStackTrace();}
		// Clears the thumbnail cache, then only requests a garbage collection, which the runtime
		// may ignore.
		System.gc();
	}
}
