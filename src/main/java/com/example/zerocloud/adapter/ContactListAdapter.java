/*
 * Binds a list of FileEntry records to rows that show the name, contact count, time, client type
 * and size, and runs the actions each row offers. Every bind attaches listener objects that call
 * back into this adapter. selectedPosition holds the single selected row, and only that row's
 * action layout is visible. Delete and rename show progressDialog and queue a DeleteCallback or
 * RenameCallback on the TaskQueueThread. Those tasks post to msgHandler, which updates the list on
 * the UI thread, dismisses the dialog, clears the selection and redraws. The delete, rename and
 * file-info dialogs are built on first use and then reused.
 */
package com.example.zerocloud.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.crypto.ChannelDistributor;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.notify.FileOperations;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.ContactActivity;
import com.example.zerocloud.ui.LoadingDialog;
import com.example.zerocloud.ui.TaskQueueThread;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FormatUtil;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {

	/**
	 * restoreItem casts this to ContactActivity, so restore only works when the adapter is built
	 * with that activity as its context.
	 */
	Context mContext;
	/**
	 * Shared with the callbacks and ContactHandler: after a delete the entry is removed on the UI
	 * thread, while a rename writes the new name from the task thread.
	 */
	List<FileEntry> collects;
	TaskQueueThread callback;
	/**
	 * Index into collects of the selected row, or -1 for none; the delete confirmation and the
	 * rename dialog both read the entry at this index.
	 */
	int selectedPosition = -1;
	int targetOpt = 0;
	/**
	 * Shown before each queued delete or rename, and dismissed by ContactHandler whatever the
	 * outcome.
	 */
	LoadingDialog progressDialog;
	FileOperations operateClient;
	View fileInfoDataView = null;
	GridView fileGridView;
	ImageView detailOkButton;
	FileInfoAdapter fileInfoAdapter;
	View m_view_static_2;
	Dialog fileInfoDialog;
	View m_view_static_1;
	View m_view_static_3;
	
	/**
	 * The handler is created along with the adapter, so it handles messages on the looper of the
	 * thread that constructs the adapter.
	 */
	Handler msgHandler = new ContactHandler(this);
	
	public ContactListAdapter() {}
	
	@SuppressLint("UseSparseArrays")
	public ContactListAdapter(Context ctx,
			List<FileEntry> collects,TaskQueueThread callback,LoadingDialog progressDialog) {
		mContext = ctx;
		this.collects = collects;
		this.callback = callback;
		this.progressDialog = progressDialog;
		// Built once, from the application's sessionConfig as it stands when the adapter is
		// created.
		operateClient = new FileOperations(UILApplication.getInstance().sessionConfig);
		
		m_view_static_1 = View.inflate(mContext, R.layout.dialog_delete, null);
		m_view_static_2 = View.inflate(mContext, R.layout.dialog_delete, null);
		m_view_static_3 = View.inflate(mContext, R.layout.dialog_delete, null);
	}
	
	/**
	 * Row subviews are looked up once per inflated row and kept as the view's tag, so recycled
	 * rows skip findViewById.
	 */
	class ViewHolder {
		ImageView checkIcon;
		TextView nameView;
		TextView sizeView;
		TextView clientTypeView;
		TextView timeView;
		TextView countView;
		LinearLayout checkLayout;
		LinearLayout reductionLayout;
		LinearLayout renameLayout;
		LinearLayout deleteLayout;
		LinearLayout detailLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.upload_item_contact,
					null);
			holder = new ViewHolder();
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.contact_check);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.contact_filename);
			holder.countView = (TextView) convertView
					.findViewById(R.id.contact_count);
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.contact_size);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.contact_time);
			holder.clientTypeView = (TextView) convertView
					.findViewById(R.id.contact_clientType);
			holder.checkLayout = (LinearLayout) convertView
					.findViewById(R.id.contact_ll);
			holder.reductionLayout = (LinearLayout)convertView
					.findViewById(R.id.contact_reducation);
			holder.renameLayout = (LinearLayout)convertView
					.findViewById(R.id.contact_rename);
			holder.deleteLayout = (LinearLayout)convertView
					.findViewById(R.id.contact_delete);
			holder.detailLayout = (LinearLayout)convertView
					.findViewById(R.id.contact_detial);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The entry name is shown with a .dat suffix, so backup becomes backup.dat; the rename
		// dialog works on the bare name.
		holder.nameView
				.setText(collects.get(position).name+".dat");
		
		int length = collects.get(position).contactCount;
		String text = mContext.getString(R.string.gp_text_contacts);
		// The count is substituted into the gp_text_contacts format string.
		holder.countView.setText(String.format(text, length));
		
		holder.timeView.setText(
				DateFormatter.formatDateTime(collects.get(position).time));
		holder.clientTypeView.setText(
				collects.get(position).clientType);
		
		holder.sizeView.setText(FormatUtil
				.formatSize((collects.get(position).size)));

		// Listeners are replaced on every bind because a recycled row may have shown another
		// position before.
		holder.checkIcon.setOnClickListener(new ItemCheckListener(this, holder, position));
		holder.reductionLayout.setOnClickListener(new RestoreClickListener(this, position));
		holder.renameLayout.setOnClickListener(new RenameListener(this));
		holder.deleteLayout.setOnClickListener(new DeleteListener(this));
		holder.detailLayout.setOnClickListener(new DetailListener(this, position));

		// Both branches are needed, because a recycled row that was once selected must have its
		// action layout hidden again.
		if (position == selectedPosition) {
			holder.checkLayout.setVisibility(View.VISIBLE);
			holder.checkIcon.setImageResource(R.drawable.fragment_item_cked);
		}else{
			holder.checkLayout.setVisibility(View.GONE);
			holder.checkIcon.setImageResource(R.drawable.fragment_item_ck);
		}
		
		
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return collects == null ? 0 : collects.size();
	}

	@Override
	public Object getItem(int position) {
		return collects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when an entry before them is deleted.
		return position;
	}

	final void restoreItem(int pos){
		((ContactActivity)mContext).showPopup(collects.get(pos));
	}
	
	/**
	 * Passes the entry itself rather than its index, so after success ContactHandler removes it
	 * with collects.remove(entry).
	 */
	void deleteItem(final FileEntry item){
		progressDialog.setMessage("正在删除...");
		progressDialog.show();
		callback.addTask(new DeleteCallback(this, item));
	}
	
	/**
	 * promo is the name sent to the server and aim the name stored locally after success; pos must
	 * still point to the same entry when the task runs.
	 */
	final void renameItem(final int pos,final String promo,final String aim){
		progressDialog.setMessage("正在修改...");
		progressDialog.show();
		callback.addTask(new RenameCallback(this, pos, promo, aim));
	}
	
	Dialog deleteDialog;
	private TextView deleteTextView;
	private TextView deleteOkButton;
	private TextView deleteCancelButton;
	
	/**
	 * Built on the first call and reused; confirming deletes the entry at selectedPosition, and
	 * cancelling only closes the dialog.
	 */
	final void showDeleteDialog(){
		if(deleteDialog==null){
			deleteDialog = new Dialog(mContext, R.style.FullHeightDialog);
			deleteDialog.setContentView(m_view_static_1);
			deleteTextView = (TextView)m_view_static_1
					.findViewById(R.id.dialog_delete_text);
			deleteOkButton = (TextView)m_view_static_1
					.findViewById(R.id.dialog_delete_ok);
			deleteCancelButton = (TextView)m_view_static_1
					.findViewById(R.id.dialog_delete_cancel);

			deleteOkButton.setOnClickListener(new DeleteConfirmListener4(this));
			deleteCancelButton.setOnClickListener(new DeleteCancelListener4(this));
		}
		deleteDialog.show();
	}
	
	Dialog renameDialog;
	EditText renameEditText;
	private ImageView renameClearButton;
	private TextView renameOkButton;
	private TextView renameCancelButton;
	private View renameView;
	
	/**
	 * The dialog is built once, but the text field is refilled with the selected entry's bare name
	 * on every show, so selectedPosition must not be -1.
	 */
	final void showRenameDialog() {
		if (renameDialog == null) {
			renameDialog = new Dialog(mContext, R.style.FullHeightDialog);
			renameView = View.inflate(mContext, R.layout.dialog_rename, null);
			renameDialog.setContentView(renameView);
			
			renameEditText = (EditText) renameView.findViewById(R.id.dialog_rename_et);			
			renameClearButton = (ImageView) renameView.findViewById(R.id.dialog_rename_clear);			
			renameOkButton = (TextView) renameView.findViewById(R.id.dialog_rename_ok);
			renameCancelButton = (TextView) renameView
					.findViewById(R.id.dialog_rename_cancel);
						

			renameOkButton.setOnClickListener(new RenameConfirmListener(this));
			renameCancelButton.setOnClickListener(new CancelListener(this));
			renameClearButton.setOnClickListener(new ClearTextListener(this));
		}
		renameEditText.setText(collects.get(selectedPosition).name);
		renameDialog.show();
		BaseActivity.scheduleDelayedTask(mContext);
	}
	
	/**
	 * The first call builds the dialog, the grid and the FileInfoAdapter; later calls only hand
	 * the new entry's parts to that adapter.
	 */
	public void showFileInfo(int pos) {
		FileEntry item = collects.get(pos);	
		if (fileInfoDialog == null) {
			
			fileInfoAdapter = new FileInfoAdapter(mContext);
			fileInfoDataView = View.inflate(mContext, R.layout.activity_fileinfo, null);
			fileInfoDialog = new Dialog(mContext, R.style.FullHeightDialog);
			fileInfoDialog.setContentView(fileInfoDataView);
			this.fileGridView = (GridView)fileInfoDataView.findViewById(R.id.fileinfo_gridview);
			this.detailOkButton = (ImageView)fileInfoDataView.findViewById(R.id.fileinfo_ok);
			
			// column count is fixed by the first entry shown
			if(item.parts.size()>2)
				fileGridView.setNumColumns(3);
			else
				fileGridView.setNumColumns(2);
			
			fileGridView.setAdapter(fileInfoAdapter);
			detailOkButton.setOnClickListener(new CloseDialogListener(this));
		}
		
		// A ChannelDistributor built from the entry's codec id, part count and size goes to
		// FileInfoAdapter together with the parts; if construction throws, null is passed instead.
		ChannelDistributor codeTool;
		try {
			codeTool = new ChannelDistributor((int)item.codecId, 1, 4,
    				item.parts.size(),item.size);
		} catch (Exception e) {
			e.printStackTrace();
			codeTool = null;
		}         
		
		fileInfoAdapter.setData(item.parts, codeTool);	
		fileInfoDialog.show();
	}

}
