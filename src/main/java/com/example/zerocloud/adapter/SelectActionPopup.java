/*
 * Runs the multi-select mode over the fragment's current entries: a top popup with select-all and
 * cancel, a bottom popup with download, move and delete, and a FileListAdapter3 over the same
 * list. Select-all clicks go through PopupHandler, which flips allSelected. Each action click
 * gathers the checked entries into chosenItems and hands them to the fragment; delete does this
 * only after the confirmation dialog. showPopups anchors both windows on the fragment's view, and
 * dismissPopups both hides them and clears every check flag.
 */
package com.example.zerocloud.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.imageloader.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectActionPopup implements View.OnClickListener {

	Context context;
	Fragment_list fragment=null;
	Dialog deleteDialog;
	private PopupWindow topPopup,bottomPopup;
	private boolean popupShowing = false;
	boolean allSelected = false;
	boolean hasDownloadedItem = false;
	private Handler handler = new PopupHandler(this);
	ArrayList<FileEntry> chosenItems;
	FileEntry currentItem;
	//全局变量 ，所有item
	public static List<FileEntry> allItems = new ArrayList<FileEntry>();
	View deleteDialogView = null;
	FileListAdapter3 adapter;

	/**
	 * 头部popup控件，按钮：全部和取消
	 */
	private View topView;
	TextView allButton;
	private TextView cancelButton;
	/**
	 * 底部popup控件 ，按钮：下载转换 剪切 删除
	 */
	private View bottomView;
	private LinearLayout downloadLayout;
	private LinearLayout moveLayout;
	
	private LinearLayout deleteLayout;
	
	private TextView downloadText;
	private TextView deleteText;

	
	private ImageView deleteIcon;
	private ImageView downloadIcon;

	public SelectActionPopup(Context context, FileEntry currentItem, Fragment_list fragment,BitmapLoader thumbnailLoader) {
		super();
		this.context = context;
		this.fragment = fragment;

		this.currentItem = currentItem;
		// The same list object goes to the adapter, so the check flags set through the adapter are
		// the ones the action cases below scan.
		allItems = fragment.getDisplayItems();

		adapter = new FileListAdapter3(context, allItems, fragment,thumbnailLoader);


		//删除提示
		deleteDialogView = View.inflate(this.context, R.layout.dialog_delete, null);
		//加载popu
		topView = View.inflate(context, R.layout.popwin_top, null);
		allButton = (TextView)topView.findViewById(R.id.pop_top_all);
		cancelButton = (TextView)topView.findViewById(R.id.pop_top_cancel);
		bottomView = View.inflate(context, R.layout.popwin_down, null);
		//图布局view，包含图标和文字
		downloadLayout = (LinearLayout)bottomView.findViewById(R.id.pop_down_l1);
		moveLayout = (LinearLayout)bottomView.findViewById(R.id.pop_down_l2);

		deleteLayout = (LinearLayout)bottomView.findViewById(R.id.pop_down_l3);
		//图布局view，各部件分散
		downloadText = (TextView)bottomView.findViewById(R.id.pop_down_downtv);

		deleteText = (TextView)bottomView.findViewById(R.id.pop_down_deltv);
		
		//图片
		deleteIcon = (ImageView)bottomView.findViewById(R.id.pop_down_delete);
		downloadIcon = (ImageView)bottomView.findViewById(R.id.pop_down_downlond);

		//全局监听
		downloadLayout.setOnClickListener(this);
		moveLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		allButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
	}

	/**
	 * 显示popupWindow
	 */
	public void showPopups() {
		topPopup = new PopupWindow(topView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomPopup = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The top window is pushed down by the status bar height so it sits below the status bar
		// instead of under it.
		topPopup.showAtLocation(fragment.getView(), Gravity.TOP, 0, BaseActivity.currentInstance.getStatusBarHeight());
		bottomPopup.showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
		popupShowing = true;
	}
	
	

	public void dismissPopups() {
		// The null checks let this run before showPopups has created the windows.
		if(topPopup!=null)
		topPopup.dismiss();
		if(bottomPopup!=null)
		bottomPopup.dismiss();
		// Unchecks every entry and resets the label and the flag, so the next session starts with
		// nothing selected.
		adapter.deselectAll();
		allButton.setText(context.getString(R.string.gp_selectall));
		allSelected = false;
		popupShowing = false;
	}

	public boolean isShowing(){
		return popupShowing;
	}


	@Override
	public void onClick(View v) {
		Message message;
		switch(v.getId()){
		case R.id.pop_top_all:
			// allSelected decides the message: 0 selects everything and 1 clears it; the handler
			// updates the flag afterwards.
			if(!allSelected){
				message = new Message();
				message.what = 0;
				handler.sendMessage(message);
				break;
			}else{
				message = new Message();
				message.what = 1;
				handler.sendMessage(message);
				break;
			}
		case R.id.pop_top_cancel:
			this.dismissPopups();
			fragment.refreshList(currentItem,false);
			break;
		case R.id.pop_down_l1://下载转换
			hasDownloadedItem = false;
			chosenItems = new ArrayList<FileEntry>();
			for (int i = 0; i < allItems.size(); i++) {
				if (allItems.get(i).isChecked()) {
					// A single checked entry whose isSelected() is false aborts the whole
					// download: the popups close, a toast explains why and the menu hides.
					if(!allItems.get(i).isSelected()){
						//选中项中有文件夹时不支持下载
						this.dismissPopups();
						ToastUtil.showToast(context, context.getString(R.string.gp_toast_notSupport_downFolder));
						this.fragment.hideOperationMenu();
						return;	
					}
					// Only entries with an empty description are queued; a non-empty description
					// counts as already downloaded and is skipped.
					if ("".equals(allItems.get(i).getDescription())) {
						chosenItems.add(allItems.get(i));

					}else {
						hasDownloadedItem = true;
					}
				}
			}
			// Example: three checked files, two with empty descriptions, send two entries. If all
			// three have descriptions, nothing is sent, the already-downloaded toast shows and the
			// popups stay open.
			if ( chosenItems.size() == 0) {
				if(hasDownloadedItem){
					ToastUtil.showToast(context, context.getString(R.string.gp_toast_select_file_hasDown));
					break;
				}else{
					ToastUtil.showToast(context, context.getString(R.string.gp_toast_select_file));
					break;
				}

			}
			this.dismissPopups();
			fragment.sendToTranslate(chosenItems);
			break;
		case R.id.pop_down_l3://删除
			// chosenItems is built before dismissPopups clears the check flags; the list holds the
			// entries themselves, so the dialog's confirm still deletes them.
			chosenItems = new ArrayList<FileEntry>();
			for (int i = 0; i < allItems.size(); i++) {
				if (allItems.get(i).isChecked()) {
					chosenItems.add(allItems.get(i));
				}
			}
			if ( chosenItems.size() == 0) {
				ToastUtil.showToast(context, context.getString(R.string.gp_toast_select_file));
				break;
			}
			// The dialog is shown before the popups close; the deleting itself happens later, in
			// DeleteConfirmListener2.
			showDeleteDialog();
			this.dismissPopups();
			this.fragment.hideOperationMenu();
			break;
		case R.id.pop_down_l2://剪切
			chosenItems = new ArrayList<FileEntry>();
			for (int i = 0; i < allItems.size(); i++) {
				if (allItems.get(i).isChecked()) {
					chosenItems.add(allItems.get(i));
				}
			}
			if ( chosenItems.size() == 0) {
				ToastUtil.showToast(context, context.getString(R.string.gp_toast_select_file));
				break;
			}
			// Moving, like deleting, needs at least one checked entry; the fragment gets the list
			// before the flags are cleared.
			fragment.showMoveDialog(chosenItems);
			this.dismissPopups();
			this.fragment.hideOperationMenu();
			break;
		}
		
	}

	public void showDeleteDialog(){
		// The dialog is built once and reused; its listeners read chosenItems at click time, so
		// each showing acts on the latest selection.
		if(deleteDialog==null){
			deleteDialog = new Dialog(context,R.style.FullHeightDialog);
			deleteDialog.setContentView(deleteDialogView);
			TextView ok = (TextView) deleteDialogView.findViewById(R.id.dialog_delete_ok);
			TextView cancel = (TextView) deleteDialogView.findViewById(R.id.dialog_delete_cancel);
			ok.setOnClickListener(new DeleteConfirmListener2(this));
			cancel.setOnClickListener(new DeleteCancelListener2(this));	
		}
		deleteDialog.show();

	}
	
	
	
}
