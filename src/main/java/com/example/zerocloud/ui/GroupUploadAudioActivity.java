/*
 * Lets the user pick files from the list that a VideoScanner returns and hands their paths to the
 * chat screen for sending. onCreate wires the views, then loadVideoList runs the scanner and binds
 * an UploadListAdapter, while item clicks go to UploadAudioItemClickListener. Select-all toggles
 * every row through the adapter. Upload turns the adapter's selected files into paths, passes them
 * to ChatActivity.instance.sendFiles and closes the activity.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.VideoScanner;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")							
public class GroupUploadAudioActivity extends BaseActivity implements View.OnClickListener {
   	private Button backButton;
   	private Button uploadButton;
   	private TextView selectAllView;
   	private TextView titleView;
   	private ListView listView;
   	/**
   	 * Drives the select-all toggle, whose label always offers the opposite of the current state.
   	 */
   	boolean allSelected=false;
   	List<File> files;
   	com.example.zerocloud.adapter.UploadListAdapter fileAdapter;
   	com.example.zerocloud.data.MediaScanner  scanner=null;
   	/**
   	 * Paths of the files chosen at upload time; the list is rebuilt on each upload press.
   	 */
   	public ArrayList<String> selectedPaths;
       
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupuplist);
		initPickerViews();
	}
	/**
	 * Created at field initialisation, before onCreate, so it already exists when loadVideoList() passes it to
	 * the scanner.
	 */
	private Handler handler=new UploadAudioHandler(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears pending messages so that none arrive after the activity is gone.
		try{handler.removeCallbacksAndMessages(null);}catch(Exception e){e.printStackTrace();}
	}
	public void initPickerViews() {
	
		listView=(ListView) findViewById(R.id.listview);
		backButton = (Button) findViewById(R.id.image_View);
		titleView=(TextView)findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.gp_text_selectvideo));
		selectAllView=(TextView)findViewById(R.id.groupuplist_ckAll);
		selectAllView.setOnClickListener(this);
		uploadButton = (Button) findViewById(R.id.bt_uploading);
		uploadButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		// If loadVideoList() throws, fileAdapter stays null and later clicks on select-all or upload will
		// fail.
		try{loadVideoList();}catch(Exception e){e.printStackTrace();}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_View:
			finish();
			break;
		case R.id.groupuplist_ckAll:
			// Each tap flips between selecting and clearing every row through the adapter.
			if(!allSelected){
				selectAllView.setText(getString(R.string.gp_selectnone));
				allSelected=true;
				fileAdapter.selectAll();
			}
			else{
				selectAllView.setText(getString(R.string.gp_selectall));
				allSelected=false;
				fileAdapter.deselectAll();
			}
			break;
		case R.id.bt_uploading:
			// Selection state lives in the adapter, so the paths come from its current selection
			// rather than from allSelected.
			List<File> files=fileAdapter.getSelectedFiles();
			selectedPaths=new ArrayList<String>();
			for(int i=0;i<files.size();i++){
				selectedPaths.add((files.get(i)).getPath());
			}
			// With nothing selected, the activity stays open and only shows a toast.
			if(selectedPaths.size()==0)
				ToastUtil.showToast(this, getString(R.string.gp_toast_select_file_first));
			else				
			{
				ToastUtil.showToast(this, getString(R.string.gp_toast_startupload));
				// Relies on the static ChatActivity.instance being non-null when the upload is
				// pressed.
				ChatActivity.instance.sendFiles(selectedPaths,false,false);
				fileAdapter.notifyDataSetChanged();
				finish();
			}
			break;
		}
	}
	private void loadVideoList() {
		scanner=new VideoScanner(this, connectionThread,handler);
		// scan() returns its list directly here, and the result is cast to List<File> before it is
		// bound.
		files=(List<File>)scanner.scan();
		listView.setOnItemClickListener(new UploadAudioItemClickListener(this));
		fileAdapter=new com.example.zerocloud.adapter.UploadListAdapter(this, files, ImageLoader.getInstance(this));
		listView.setAdapter(fileAdapter);
	}
}
