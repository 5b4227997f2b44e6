/*
 * Shows a group's shared files filtered by kind and lets a member select and delete them. onCreate
 * reads the filter type and the GroupMember from the intent, wires the views and popups in
 * initViews, then showFilesByType fills shownFiles from the static GroupSettingActivity.groupFiles
 * and binds the normal adapter. The edit button swaps in an edit adapter and shows a top and a
 * bottom popup. The delete button gathers checked entries into selectedFiles, leaves edit mode and
 * opens a confirmation dialog. Loading and deletion are queued as tasks on connectionThread, and
 * the listener and handler classes receive this activity so they can call back into its methods.
 */
package com.example.zerocloud.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.prot.constants.MemberRole;
import com.example.zerocloud.refreshview.XListView;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.imageloader.BitmapLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupShareActivity2 extends BaseActivity implements View.OnClickListener{
	private Button backButton;
	RelativeLayout rootLayout;
	
	com.example.zerocloud.cache.ChatDatabase repository;
	ProtocolClient session;
	
	private TextView editView;
	View dialogView;
	TextView deleteOkView;
	TextView deleteCancelView;
	private XListView listView;
	com.example.zerocloud.adapter.GroupShareAdapter adapter;
	com.example.zerocloud.adapter.FileListAdapter2 fileEditAdapter;
	BitmapLoader loader;
	
	private View topPopupView;
	private View bottomPopupView;
	private PopupWindow topPopup;
	private PopupWindow bottomPopup;
	private TextView topSelectAllView;
	private TextView topCancelView;
	private Button deleteButton;
	Dialog deleteDialog;
	
	/**
	 * Net-file records for the current user and this group, read from the local database in
	 * loadDataList; the field stays null if that read throws.
	 */
	public List<TransferTask> dataList;
	/**
	 * Entries currently bound to the list; for type 0 this is the same list object as groupFiles,
	 * so removals here also change GroupSettingActivity.groupFiles.
	 */
	List<GroupFile> shownFiles;
	/**
	 * Snapshot of the entries that were checked when delete was pressed; removeDeletedFiles reads
	 * it.
	 */
	List<GroupFile> selectedFiles;
	public List<GroupFile> groupFiles;
	
	/**
	 * True for creators and administrators, which lets the member select files uploaded by others.
	 */
	boolean canManage=false;
	boolean allSelected=false;
	/**
	 * Tracks whether the edit-mode popups are up, so that back closes them instead of leaving the
	 * activity.
	 */
	boolean popupShowing=false;
	/**
	 * Set by selectAllItems when some entry could not be selected; nothing in this class clears
	 * it, so the toast repeats on later select-all taps.
	 */
	boolean hasNoPermission=false;
	
	Date lastLoadDate;
	int firstIndex=0;
	int lastIndex=0;
	
	int type;
	GroupMember member;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupshare2);
		
		// type chooses the filter in showFilesByType (0 all, 1 images, 2 audio, 3 documents, 4
		// video), and a missing extra means 0; member must be present because initViews and
		// loadDataList dereference it.
		type=getIntent().getIntExtra("type",0);
		member=(GroupMember)getIntent().getSerializableExtra("groupMem");
		initViews();
		showFilesByType(type);
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages and callbacks so that none reach this activity after it is
		// destroyed.
		try{handler.removeCallbacksAndMessages(null);}catch(Exception e){e.printStackTrace();}
	}
	Handler handler=new ShareHandler(this);

	private void initViews(){
		session=UILApplication.getInstance().sessionConfig;
		repository=UILApplication.database;
		loader=new BitmapLoader();
		
		// Runs before any view is looked up; it only reads the database.
		loadDataList();
		shownFiles=new ArrayList<GroupFile>();
		selectedFiles=new ArrayList<GroupFile>();
		
		backButton=(Button)findViewById(R.id.groupshare_back);
		backButton.setOnClickListener(this);
		
		editView=(TextView)findViewById(R.id.groupshare_edit);
		
		rootLayout=(RelativeLayout)findViewById(R.id.groupshare2_main);
		dialogView=View.inflate(this, R.layout.dialog_delete, null);
		topPopupView=View.inflate(this, R.layout.popwin_com_top, null);
		bottomPopupView=View.inflate(this, R.layout.popwin_com_down, null);
		// Both popups span the full width; they are shown only in enterEditMode and dismissed in
		// exitEditMode.
		topPopup=new PopupWindow(topPopupView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		bottomPopup=new PopupWindow(bottomPopupView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		topSelectAllView=(TextView)topPopupView.findViewById(R.id.pop_top_all);
		topCancelView=(TextView)topPopupView.findViewById(R.id.pop_top_cancel);
		deleteButton=(Button)bottomPopupView.findViewById(R.id.popwin_com_down_del);
		
		listView=(XListView)findViewById(R.id.groupshare_listview);
		listView.setOnItemLongClickListener(new ShareItemLongClickListener(this));
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new ShareListRefreshListener(this));
		
		if(member.getRole()==MemberRole.creator||member.getRole()==MemberRole.administrator){
			canManage=true;
		}
		
		editView.setOnClickListener(this);
		topSelectAllView.setOnClickListener(this);
		topCancelView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	private void loadDataList(){
		try {
			dataList=repository.getNetFilesByUser(session.getCurrentUser().userId, member.groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void enterEditMode(){
		// Every entry starts unselected and the select-all label resets, so a new edit session
		// never inherits checks from the previous one.
		for(GroupFile f:shownFiles)f.setSelected(false);
		allSelected=false;
		topSelectAllView.setText(getString(R.string.gp_selectall));
		try{showEditAdapter();}catch(Exception e){e.printStackTrace();}
		// The top popup is offset by the status bar height so that it sits below the bar;
		// popupShowing is set even if showing fails, so back still routes to exitEditMode.
		try{topPopup.showAtLocation(rootLayout, Gravity.TOP, 0, getStatusBarHeight());
		bottomPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		}catch(Exception e){e.printStackTrace();}
		popupShowing=true;
	}
	
	public void exitEditMode(){
		if(topPopup!=null)topPopup.dismiss();
		if(bottomPopup!=null)bottomPopup.dismiss();
		popupShowing=false;
		// Restores the normal adapter; the item click listener set by showEditAdapter stays
		// attached.
		try{listView.setAdapter(adapter);}catch(Exception e){e.printStackTrace();}
	}
	
	void showFilesByType(int type){
		// Reads the static list at call time; fetchGroupFiles later appends to this same list.
		groupFiles=GroupSettingActivity.groupFiles;
		
		// Any other type value binds no adapter and leaves the list empty.
		switch(type){
		case 0:
			try{showAllFiles();}catch(Exception e){e.printStackTrace();}
			break;
		case 1:
			try{showImageFiles();}catch(Exception e){e.printStackTrace();}
			break;
		case 2:
			try{showAudioFiles();}catch(Exception e){e.printStackTrace();}
			break;
		case 3:
			try{showDocumentFiles();}catch(Exception e){e.printStackTrace();}
			break;
		case 4:
			try{showVideoFiles();}catch(Exception e){e.printStackTrace();}
			break;
		}
		
	}
	
	private void showAllFiles(){
		// Shares the list object instead of copying it, so a later clear() on shownFiles would
		// also empty groupFiles.
		shownFiles=groupFiles;
		adapter=getGroupAdapter(this, shownFiles, member, loader);
		listView.setAdapter(adapter);
		
	}
	
	private void showImageFiles(){
		shownFiles.clear();
		for(int i=0;i<groupFiles.size();i++){
			String name=groupFiles.get(i).fileName;
			// The extension is the text after the last dot, lowercased: "Trip.JPG" gives "jpg" and
			// is kept, "a.tar.gz" gives "gz", and names without a dot are skipped.
			int index=name.lastIndexOf(".");
			if(index!=-1){
				String post=name.substring(index+1).toLowerCase();
				if("jpg".equals(post)||"jpeg".equals(post)||"bmp".equals(post)||"png".equals(post)||"gif".equals(post)){
					shownFiles.add(groupFiles.get(i));
				}
			}
		}
		adapter=getGroupAdapter(this, shownFiles, member, loader);
		listView.setAdapter(adapter);
	}
	
	private void showAudioFiles(){
		shownFiles.clear();
		for(int i=0;i<groupFiles.size();i++){
			String name=groupFiles.get(i).fileName;
			int index=name.lastIndexOf(".");
			if(index!=-1){
				// Same extension rule as showImageFiles, matched against the audio extensions.
				String post=name.substring(index+1).toLowerCase();
				if("mp3".equals(post)||"amr".equals(post)||"mid".equals(post)||"wma".equals(post)){
					shownFiles.add(groupFiles.get(i));
				}
			}
		}
		adapter=getGroupAdapter(this, shownFiles, member, loader);
		listView.setAdapter(adapter);
	}
	
	private void showDocumentFiles(){
		shownFiles.clear();
		for(int i=0;i<groupFiles.size();i++){
			String name=groupFiles.get(i).fileName;
			int index=name.lastIndexOf(".");
			if(index!=-1){
				// Same extension rule, matched against the document extensions.
				String post=name.substring(index+1).toLowerCase();
				if("doc".equals(post)||"pdf".equals(post)||"xml".equals(post)||"xls".equals(post)||"txt".equals(post)||"wps".equals(post)||"ppt".equals(post)){
					shownFiles.add(groupFiles.get(i));
				}
			}
		}
		adapter=getGroupAdapter(this, shownFiles, member, loader);
		listView.setAdapter(adapter);
	}
	
	private void showVideoFiles(){
		shownFiles.clear();
		for(int i=0;i<groupFiles.size();i++){
			String name=groupFiles.get(i).fileName;
			int index=name.lastIndexOf(".");
			if(index!=-1){
				// Same extension rule; this list also matches "wav".
				String post=name.substring(index+1).toLowerCase();
				if("avi".equals(post)||"wav".equals(post)||"rm".equals(post)||"rmvb".equals(post)||"mpg".equals(post)||"mov".equals(post)||"mp4".equals(post)||"flv".equals(post)){
					shownFiles.add(groupFiles.get(i));
				}
			}
		}
		adapter=getGroupAdapter(this, shownFiles, member, loader);
		listView.setAdapter(adapter);
	}
	
	public void showEditAdapter(){
		// The edit adapter receives the member id and canManage, and the item click listener is
		// attached only at this point, once edit mode is entered.
		fileEditAdapter=new com.example.zerocloud.adapter.FileListAdapter2(this, shownFiles, member.userId, canManage, loader);
		listView.setAdapter(fileEditAdapter);
		listView.setOnItemClickListener(new ShareItemClickListener(this));
	}
	
	public void removeDeletedFiles(){
		// Matches by fileId and removes at most one shown entry per selected file; the break is
		// required because continuing the for-each after a remove would throw
		// ConcurrentModificationException.
		for(GroupFile temp1:selectedFiles){
			for(GroupFile temp:shownFiles){
				if(temp.fileId==temp1.fileId){
					shownFiles.remove(temp);
					break;
				}
			}
		}
		// Notifies the normal adapter, which is the one bound after exitEditMode.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.groupshare_back:
			onBackPressed();
			break;
		case R.id.groupshare_edit:
			enterEditMode();
			break;
		case R.id.pop_top_cancel:
			exitEditMode();
			break;
		case R.id.pop_top_all:
			// allSelected flips on each tap, and the label always names the action the next tap
			// will take.
			if(allSelected){
				deselectAllItems();
				topSelectAllView.setText(getString(R.string.gp_selectall));
				allSelected=false;
			}
			else{
				selectAllItems();
				topSelectAllView.setText(getString(R.string.gp_selectnone));
				allSelected=true;
				if(hasNoPermission)ToastUtil.showToast(this, getString(R.string.gp_toast_nopermission_delsome));
			}
			break;
		case R.id.popwin_com_down_del:
			// Rebuilt from the selected flags on every press, so nothing carries over from an
			// earlier delete.
			selectedFiles.clear();
			for(int i=0;i<shownFiles.size();i++){
				GroupFile temp=shownFiles.get(i);
				if(temp.selected){
					selectedFiles.add(temp);
				}
			}
			// Edit mode ends before the confirmation dialog appears, with selectedFiles already
			// fixed.
			exitEditMode();
			try{showDeleteDialog();}catch(Exception e){e.printStackTrace();}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if(popupShowing)exitEditMode();
		else
		super.onBackPressed();
	}

	private void selectAllItems(){
		for(int i=0;i<shownFiles.size();i++){
			GroupFile temp=shownFiles.get(i);
			// without manage rights only the member's own uploads can be selected
			if(!canManage&&member.userId!=temp.uploaderId){
				hasNoPermission=true;
			}else{
			shownFiles.get(i).setSelected(true);
			}
		}
		// Refreshes the edit adapter, so this works only after showEditAdapter has created it.
		fileEditAdapter.notifyDataSetChanged();
	}
	
	private void deselectAllItems(){
		for(int i=0;i<shownFiles.size();i++){
			shownFiles.get(i).setSelected(false);
		}
		fileEditAdapter.notifyDataSetChanged();
	}
	
	final void showDeleteDialog(){
		// The dialog and its two views are built once and reused, while the click listeners are
		// replaced on every show.
		if(deleteDialog==null){
			deleteDialog=new Dialog(GroupShareActivity2.this, R.style.FullHeightDialog);
			deleteDialog.setContentView(dialogView);
			deleteOkView=(TextView)dialogView.findViewById(R.id.dialog_delete_ok);
			deleteCancelView=(TextView)dialogView.findViewById(R.id.dialog_delete_cancel);
		}
		deleteOkView.setOnClickListener(new ShareDialogConfirmListener(this));
		deleteCancelView.setOnClickListener(new ShareDialogCancelListener(this));
		
		deleteDialog.show();
	}
	
	final void deleteSelectedFiles(){
		// Queues a ShareUploadTask on the inherited connectionThread; the work happens in that
		// task, not in this method.
		connectionThread.addTask(new ShareUploadTask(this));
	}
	
	public void refreshFiles(Date date,final long lastId){
		// lastLoadDate is set to the largest representable Date before the ShareLoadTask is queued
		// with the given id and date.
		lastLoadDate=new Date(Long.MAX_VALUE);
		connectionThread.addTask(new ShareLoadTask(this,lastId,date));
	}
	
	public void fetchGroupFiles(long lastId){
		try{
			// Appends to the shared static list and never replaces it; a failed query only prints
			// its stack trace and adds nothing.
			GroupSettingActivity.groupFiles.addAll(session.queryGroupFiles(session.getCurrentUser().userId, member.groupId, lastId, 15));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	final void onRefreshFinished(){
		// Stops the pull-to-refresh indicator and stamps it with the current time.
		listView.stopRefresh();
		long time = System.currentTimeMillis();
		listView.setRefreshTime(DateFormatter.formatDateTime(time));
	}

	
}
