/*
 * Lists the device's audio files found by AudioScanner and sends the chosen ones into the open
 * chat. onCreate builds the list once: the scan result feeds an UploadListAdapter, which holds
 * each row's selection, and row clicks go to UploadMusicItemClickListener. The select-all label
 * selects or clears every row at once. Upload gathers the selected paths, hands them to
 * ChatActivity.instance.sendFiles and closes the screen; with nothing chosen it only shows a
 * toast.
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
import com.example.zerocloud.adapter.UploadListAdapter;
import com.example.zerocloud.data.AudioScanner;
import com.example.zerocloud.data.MediaScanner;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class GroupUploadMusicActivity extends BaseActivity implements View.OnClickListener
{
	
	private Button btnUploading;
	private Button backButton;
	private ListView listView;
	private TextView titleView,selectAllView;
    MediaScanner fileLoader = null;
    UploadListAdapter adapter;
    List<File> files;
    /**
     * Mirrors the select-all label: false means the next tap selects every row and shows the
     * select-none text, and true means the next tap clears them.
     */
    boolean allSelected = false;
    public ArrayList<String> selectedPaths;
	/**
	 * Passed to the scanner in loadMusicFiles and emptied in onDestroy, so nothing queued on it
	 * runs after the activity is gone.
	 */
	private Handler handler = new UploadMusicHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupuplist);
        initMusicListViews();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initMusicListViews(){
		listView = (ListView) findViewById(R.id.listview);
		backButton = (Button) findViewById(R.id.image_View);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.gp_text_selectmusic));
		selectAllView=(TextView)findViewById(R.id.groupuplist_ckAll);
		selectAllView.setOnClickListener(this);
		btnUploading = (Button) findViewById(R.id.bt_uploading);
		backButton.setOnClickListener(this);
		btnUploading.setOnClickListener(this);
		// A scan failure is only logged; the title and buttons stay on screen, but the list may be
		// left without an adapter.
		try {
			loadMusicFiles();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadMusicFiles() {
		// The scanner shares BaseActivity's connectionThread and this handler; scan() returns its
		// result here, which is cast to a File list.
		fileLoader = new AudioScanner(this,connectionThread,handler);
		files = (List<File>) fileLoader.scan();
		listView.setOnItemClickListener(new UploadMusicItemClickListener(this));
		adapter = new UploadListAdapter(this,files, ImageLoader.getInstance(this));
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_View:
				finish();
				break;
	
			case R.id.bt_uploading:
				List<File> slist=adapter.getSelectedFiles();
				selectedPaths=new ArrayList<>();
				for(int each=0;each<slist.size();each++)
				{
					selectedPaths.add(slist.get(each).getPath());
				}
				// For example, with three rows selected three paths are sent; with none the loop
				// adds nothing, the toast asks for a selection and the screen stays open.
				if(selectedPaths.size()==0){
					ToastUtil.showToast(GroupUploadMusicActivity.this,getString(R.string.gp_toast_select_file_first));
					return;
				}
				ToastUtil.showToast(GroupUploadMusicActivity.this,getString(R.string.gp_toast_startupload));
                try{
				// Relies on ChatActivity's static instance; if the call throws, the error is
				// logged and the screen still closes below.
				ChatActivity.instance.sendFiles(selectedPaths,false,false);
                }catch (Exception e){e.printStackTrace();}
				finish();
				break;
	
			case R.id.groupuplist_ckAll:
                if (!allSelected) {
                    selectAllView.setText(getString(R.string.gp_selectnone));
                    allSelected = true;
                    adapter.selectAll();
                } else {
                    selectAllView.setText(getString(R.string.gp_selectall));
                    allSelected = false;
                    adapter.deselectAll();
                }
                break;
		}
	}
}
