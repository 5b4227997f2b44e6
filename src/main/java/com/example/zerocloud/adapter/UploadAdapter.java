/*
 * Backs an upload list whose rows come in four kinds chosen by ShareItem.index: 0 is the
 * "uploading" header, 1 a queued or running upload, 2 the "unuploaded" footer with a bulk action
 * button, 3 a failed file with an action that depends on its error code. The list itself is items,
 * kept in step with two shared lists: GlobalState.shareItems mirrors the uploading rows directly
 * after the header, and GlobalState.selectedItems holds the failed rows. start launches a thread
 * running UploadWorker plus a 50 ms ProgressTask timer; pause and resume use workerThread as a
 * wait/notify monitor, so start must run first. startUpload runs one transfer, receives progress
 * through update and posts its outcome to handler.
 */
package com.example.zerocloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.data.ShareItem;
import com.example.zerocloud.fragment.Fragment_translate;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.error.ErrorCode;
import com.example.zerocloud.prot.task.TaskState;
import com.example.zerocloud.prot.upload.TimedTransferTask;
import com.example.zerocloud.prot.upload.UploadTask;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.imageloader.ImageLoader;
import com.example.zerocloud.utils.imageloader.LoaderBase;
import com.example.zerocloud.view.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

/**
 * Implements Observer so the running UploadTask can push TimedTransferTask progress snapshots into
 * update.
 */
public class UploadAdapter extends BaseAdapter implements Observer {
	/**
	 * One holder per inflated row; each row kind fills only its own subset of fields, so the rest
	 * stay null for that row.
	 */
	class ViewHolder {
		private ImageView icon;
		private TextView fileName;
		private TextView fileComment;
		private TextView fileSpeed;
		private ProgressBar progressBar;
		private ImageView animImage;
		private AnimationDrawable animation;
		private FrameLayout uploadStateView;
		private TextView fileExistText;
		private TextView fileLengthText;
		private TextView progressText;
		private TextView progressSizeText;
		private Button deleteButton;
		private Button reuploadButton;
	}

	/**
	 * Reassigned on every getView call, so it refers to the row being bound only for the duration
	 * of that call.
	 */
	ViewHolder holder;
	Context context;
	List<ShareItem> items;
	/**
	 * Only read by resetPending; while it is unset, that method's try block catches the resulting
	 * NullPointerException.
	 */
	ShareItem pendingItem;
	/**
	 * The entry being transferred: getView animates and shows progress only for the row equal to
	 * it, and update writes the formatted speed into its url field.
	 */
	ShareItem currentItem;
	TimedTransferTask progressInfo = null;
	ImageLoader thumbnailLoader;
	/**
	 * Both extension lists are lowercase because they are compared against the lowercased suffix
	 * of the path.
	 */
	List<String> imageExtensions = new ArrayList<String>();
	List<String> videoExtensions = new ArrayList<String>();
	boolean needRefresh = true;
	int counter = 0;
	@SuppressLint("HandlerLeak")
	Handler handler = new UploadHandler(this);
	Timer refreshTimer = null;
	int retryCount = 0;
	int failCount = 0;
	/**
	 * When true, uploading rows show the state overlay whose click cancels that entry.
	 */
	boolean cancelable = false;
	/**
	 * Task from the most recent startUpload; cancelUpload acts on it and throws if no upload has
	 * been started.
	 */
	public UploadTask uploadTask;
	/**
	 * Created by start and also used as the lock for pause and resume.
	 */
	Thread workerThread;
	private boolean deleteMode = false;

	/**
	 * The loader must be an ImageLoader; the cast throws ClassCastException for any other
	 * LoaderBase.
	 */
	public UploadAdapter(Context context, LoaderBase loader) {
		this.context = context;
		this.thumbnailLoader = (ImageLoader) loader;
		items = new ArrayList<ShareItem>();
		initExtensions();
	}

	private void initExtensions() {
		this.imageExtensions.add("jpeg");
		this.imageExtensions.add("jpg");
		this.imageExtensions.add("png");
		this.imageExtensions.add("gif");
		this.imageExtensions.add("bmp");
		this.videoExtensions.add("rmvb");
		this.videoExtensions.add("mp4");
		this.videoExtensions.add("mov");
		this.videoExtensions.add("rm");
		this.videoExtensions.add("avi");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every item index must stay within 0..3, the range ListView expects getItemViewType to return
	 * for four types.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		ShareItem item = items.get(position);
		return item.index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareItem item = items.get(position);
		View view = convertView;
		int type = getItemViewType(position);
		// Inflate and cache views only for a fresh row; a recycled convertView already has the
		// right layout because rows are recycled per view type.
		if (view == null) {
			holder = new ViewHolder();
			switch (type) {
			case 0:
				view = View.inflate(context, R.layout.progress_up_text, null);
				holder.progressText = (TextView) view
						.findViewById(R.id.progress_up_tv);
				holder.progressSizeText = (TextView) view
						.findViewById(R.id.progress_up_size);
				break;
			case 1:
				view = View.inflate(context, R.layout.progress_up, null);
				holder.icon = (ImageView) view.findViewById(R.id.iv_image);
				holder.fileName = (TextView) view.findViewById(R.id.file_name);
				holder.fileComment = (TextView) view.findViewById(R.id.file_com);
				holder.fileSpeed = (TextView) view.findViewById(R.id.file_speed);
				holder.animImage = (ImageView) view.findViewById(R.id.anim_up);
				holder.progressBar = (ProgressBar) view
						.findViewById(R.id.ProgressBar);
				holder.progressBar.setTextIsDisplayable(false);
				holder.animation = (AnimationDrawable) holder.animImage
						.getDrawable();
				holder.uploadStateView = (FrameLayout) view
						.findViewById(R.id.upload_state);
				break;
			case 2:
				view = View.inflate(context, R.layout.progress_up_text_btn,
						null);
				holder.progressText = (TextView) view
						.findViewById(R.id.progress_up_tv);
				holder.progressSizeText = (TextView) view
						.findViewById(R.id.progress_up_size);
				holder.reuploadButton = (Button) view
						.findViewById(R.id.progress_up_re_upload);
				break;
			case 3:
				view = View.inflate(context, R.layout.progress_up_failed, null);
				holder.icon = (ImageView) view.findViewById(R.id.iv_image);
				holder.fileName = (TextView) view.findViewById(R.id.file_name);
				holder.fileExistText = (TextView) view
						.findViewById(R.id.file_exist);
				holder.fileLengthText = (TextView) view
						.findViewById(R.id.file_length);
				holder.deleteButton = (Button) view
						.findViewById(R.id.file_upload_btn);
				break;
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String path;
		String title;
		String extendName;
		int resId;
		switch (type) {
		case 0:
			holder.progressText.setText(context
					.getString(R.string.gp_text_uploading)); // 正在上传
			// The header counts the shared uploading list, not the rows in this adapter.
			holder.progressSizeText.setText(GlobalState.shareItems.size() + ""); // 正在上传的数量
			break;
		case 1:
			if (cancelable) {
				holder.uploadStateView.setVisibility(View.VISIBLE);
				// The position is captured at bind time; CancelClickListener maps it to
				// shareItems[position - 1], so the header must sit at index 0 with the uploading
				// entries straight after it.
				holder.uploadStateView.setOnClickListener(new CancelClickListener(this,position,item));
			} else {
				holder.uploadStateView.setVisibility(View.GONE);
			}
			path = item.getPath().trim();
			// Keeps the text after the last slash, e.g. "/sdcard/a/b.txt" gives "b.txt"; with no
			// slash lastIndexOf is -1 and the whole path is kept.
			title = path.substring(path.lastIndexOf("/") + 1);
			holder.fileName.setText(title); // 待上传标题
			if (items.get(position).equals(currentItem)) {
				if (!holder.animation.isRunning()) {
					holder.animation.start();
				}
				 holder.fileComment.setText(currentItem.getTitle());
				 holder.fileSpeed.setText(currentItem.getUrl());
				 // Progress comes from currentItem's total field, which other code updates while
				 // the transfer runs.
				 holder.progressBar.setProgress(currentItem.getTotal());
			} else {
				holder.animation.stop();
				holder.fileComment.setText(context
						.getString(R.string.gp_text_loading)); // 等待加载
				holder.fileSpeed.setText("");
				holder.progressBar.setProgress(0);
			}
			int index = path.lastIndexOf(".");
			extendName = "";
			// A path without a dot leaves the switch without setting any icon.
			if (index == -1) {
				break;
			}
			extendName = path.substring(index + 1).toLowerCase();
			Bitmap image = null;
			try {
				// Looks for a drawable named after the extension, e.g. "photo.JPG" gives
				// "file_jpg"; getIdentifier returns 0 when none exists, which selects
				// file_default.
				resId = context.getResources().getIdentifier(
						"file_" + extendName, "drawable",
						context.getPackageName());
				if (resId > 0) {
					if (imageExtensions.contains(extendName)) {
						// Image files request a thumbnail with true and video files with false;
						// while it returns null, the type icon is shown instead.
						image = thumbnailLoader.loadImage(this, item.getPath(),
								true);
						if (image != null) {
							holder.icon.setImageBitmap(image);
						} else {
							holder.icon.setImageResource(resId);
						}
					} else if (videoExtensions.contains(extendName)) {
						image = thumbnailLoader.loadImage(this, item.getPath(),
								false);
						if (image != null) {
							holder.icon.setImageBitmap(image);
						} else {
							holder.icon.setImageResource(resId);
						}
					} else {
						holder.icon.setImageResource(resId);
					}
				} else {
					holder.icon.setImageResource(R.drawable.file_default);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 2:
			holder.progressText.setText(context
					.getString(R.string.gp_text_unuploaded)); // 未上传
			holder.progressSizeText
					.setText(GlobalState.selectedItems.size() + ""); // 未上传的数量

			// In delete mode the footer button removes all failed rows instead of continuing the
			// upload.
			if (this.deleteMode) {
				holder.reuploadButton.setText(context
						.getString(R.string.gp_text_removeall));
				holder.reuploadButton
						.setOnClickListener(new PrimaryClickListener(this));
				break;
			}
			holder.reuploadButton.setText(context
					.getString(R.string.gp_progress_continueupload));
			holder.reuploadButton
					.setOnClickListener(new HomeClickListener(this));
			break;
		case 3:
			if (deleteMode) {
				holder.deleteButton
						.setText(context.getString(R.string.gp_delete));
				holder.deleteButton
						.setOnClickListener(new ItemClickListener(this, item)); // 删除
			} else {
				// For failed rows count holds the ErrorCode value of the failure, which picks the
				// button's label and listener below.
				int code = item.count;
				if (code == ErrorCode.LACK_OF_SPACE.getValue()) {
					holder.deleteButton.setText(context
							.getString(R.string.gp_modify));
					holder.deleteButton
							.setOnClickListener(new ItemSelectListener(this,
									item));
				} else if (code == ErrorCode.TARGET_FOLDER_NOT_EXIST.getValue()) {
					holder.deleteButton.setText(context
							.getString(R.string.gp_modify));
					holder.deleteButton.setOnClickListener(new ClearClickListener(this));
				} else if ((code == ErrorCode.FILE_NOT_EXIST.getValue())) { // 不存在，就删除
					holder.deleteButton.setText(context
							.getString(R.string.gp_delete));
					holder.deleteButton
							.setOnClickListener(new ItemActionClickListener(
									this, item));
				} else { // 否则就是其它原因，统一处理成：上传
						holder.deleteButton.setText(context
								.getString(R.string.gp_upload));
						holder.deleteButton
								.setOnClickListener(new ItemCancelClickListener(
										this, item));
				}
			}

			// Unlike uploading rows, the path is used without trimming.
			path = item.getPath();
			title = path.substring(path.lastIndexOf("/") + 1);
			holder.fileName.setText(title); // 待上传标题

			index = path.lastIndexOf(".");
			extendName = "";
			if (index == -1) {
				break;
			}
			extendName = path.substring(index + 1).toLowerCase();
			image = null;
			try {
				resId = context.getResources().getIdentifier(
						"file_" + extendName, "drawable",
						context.getPackageName());
				if (resId > 0) {
					try {
						File file = new File(item.getPath());
						// A missing file overrides the button chosen above: it becomes a delete
						// button, and FILE_NOT_EXIST is stored on the item and in the failed-file
						// table.
						if (!file.exists()) {
							holder.fileLengthText.setVisibility(View.GONE);

							holder.fileExistText.setVisibility(View.VISIBLE);
							holder.fileExistText
									.setText(context
											.getString(R.string.gp_text_file_notexist));
							holder.deleteButton.setText(context
									.getString(R.string.gp_delete));
							holder.deleteButton
									.setOnClickListener(new ItemRemoveClickListener(
											this, item));

							try {
								// Writes only when the code changes, so rebinding the same row
								// does not repeat the database update.
								if (item.count != ErrorCode.FILE_NOT_EXIST.getValue()) {
									item.count = ErrorCode.FILE_NOT_EXIST
											.getValue();
									UILApplication.database.updateFailedFileReason(item.getSize(),
											item.count);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// 文件不存在时不加载缩略图
							holder.icon.setImageResource(resId);
							// Leaves the switch here, so no thumbnail is loaded for a file that no
							// longer exists.
							break;
						} else {
							holder.fileLengthText.setVisibility(View.VISIBLE);
							holder.fileLengthText.setText(FormatUtil
									.formatSize(file.length()));
							// The reason text is shown only for a missing target folder or lack of
							// space; other codes hide it.
							if (item.count == ErrorCode.TARGET_FOLDER_NOT_EXIST
									.getValue()) {
								holder.fileExistText
										.setVisibility(View.VISIBLE);
								try {
									holder.fileExistText
											.setText(context
													.getString(R.string.gp_text_targetforder_notexist));
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							} else if (item.count == ErrorCode.LACK_OF_SPACE
									.getValue()) {
								holder.fileExistText
										.setVisibility(View.VISIBLE);
								try {
									holder.fileExistText
											.setText(context
													.getString(R.string.gp_text_lackofspace));
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							} else {
								holder.fileExistText
										.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (imageExtensions.contains(extendName)) {
						image = thumbnailLoader.loadImage(this, item.getPath(),
								true);
						if (image != null) {
							holder.icon.setImageBitmap(image);
						} else {
							holder.icon.setImageResource(resId);
						}
					} else if (videoExtensions.contains(extendName)) {
						image = thumbnailLoader.loadImage(this, item.getPath(),
								false);
						if (image != null) {
							holder.icon.setImageBitmap(image);
						} else {
							holder.icon.setImageResource(resId);
						}
					} else {
						holder.icon.setImageResource(resId);
					}
				} else {
					// With no drawable for the extension, a missing file still gets a delete
					// button, here through DeleteClickListener3, and the generic icon is always
					// used.
					File file = new File(item.getPath());
					if (!file.exists()) {
						holder.fileLengthText.setVisibility(View.GONE);

						holder.fileExistText.setVisibility(View.VISIBLE);
						holder.fileExistText.setText(context
								.getString(R.string.gp_text_file_notexist));
						holder.deleteButton.setText(context
								.getString(R.string.gp_delete));
						holder.deleteButton
								.setOnClickListener(new DeleteClickListener3(
										this, item));

						try {
							if (item.count != ErrorCode.FILE_NOT_EXIST
									.getValue()) {
								item.count = ErrorCode.FILE_NOT_EXIST
										.getValue();
								UILApplication.database.updateFailedFileReason(item.getSize(),
										item.count);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						holder.fileLengthText.setVisibility(View.VISIBLE);
						holder.fileLengthText.setText(FormatUtil
								.formatSize(file.length()));
					}
					holder.icon.setImageResource(R.drawable.file_default);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		}
		return view;
	}

	/**
	 * Wakes one thread blocked in pause, then restarts the progress timer; the synchronized block
	 * throws NullPointerException if start has not run, and a notify with no waiting thread has no
	 * effect.
	 */
	public void resume() {
		synchronized (workerThread) {
			try {
				workerThread.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		startTimer();
	}

	/**
	 * Stops the timer, then blocks the calling thread until another thread notifies on
	 * workerThread.
	 */
	public void pause() {
		// The timer is stopped before blocking, so no progress refresh runs while the caller
		// waits.
		stopTimer();
		synchronized (workerThread) {
			try {
				// wait releases the lock while blocked; it also returns on an interrupt, which is
				// only printed, or on a spurious wakeup.
				workerThread.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calling start again replaces workerThread, so later pause and resume calls lock on the new
	 * thread object.
	 */
	public void start() {
		workerThread = new Thread(new UploadWorker(this));
		workerThread.start();
		startTimer();
	}

	/**
	 * Returns only after uploadTask.await() returns, so result and state are read after the
	 * transfer finishes; outcomes reach the UI through handler messages.
	 */
	public void startUpload(ShareItem item) {
		String fn = item.getPath();
		FileEntry2 type = item.getType();
		this.uploadTask = UILApplication
				.getInstance()
				.sessionConfig
				.getTransferManager()
				.startUpload("WP", fn, type, null, item.getParts(), item.isExpanded(),
						item.isHidden());
		// The observer is added before await so progress reported during the transfer reaches
		// update.
		this.uploadTask.addObserver(this);
		this.uploadTask.await();
		com.example.zerocloud.prot.result.ResultCode result = uploadTask.result;
		// Any non-success result drops the cached bitmap for the path and posts what=1 with the
		// ResultCode.
		if (result != com.example.zerocloud.prot.result.ResultCode.SUCCESS) {
			BitmapUtils.removeCachedBitmap(fn);
			Message msg = new Message();
			msg.obj = result;
			msg.what = 1;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		} else {
			// A successful result can still end in Completed, Failed or Canceled; the state
			// decides the message.
			if (uploadTask.state == TaskState.Completed) {
				try {
					BitmapUtils.removeCachedBitmap(fn);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.obj = uploadTask.fileInfo;
				msg.what = 2;
				msg.arg1 = 0;
				// The cast keeps only 32 bits: a size of 3,000,000,000 bytes arrives as
				// -1,294,967,296.
				msg.arg2 = (int) item.getSize();
				handler.sendMessage(msg);
			} else if (uploadTask.state == TaskState.Failed) {
				Message msg = new Message();
				msg.obj = uploadTask.fileInfo;
				msg.what = 2;
				msg.arg1 = -1;
				handler.sendMessage(msg);
			} else if (uploadTask.state == TaskState.Canceled) {
				try {
					BitmapUtils.removeCachedBitmap(fn);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data != null) {
			progressInfo = (TimedTransferTask) data;
			currentItem.setUrl(FormatUtil.formatSpeed(progressInfo.speed));
		}
	}

	/**
	 * Stops any existing timer first so at most one runs; ProgressTask runs immediately and then
	 * every 50 ms.
	 */
	private synchronized void startTimer() {
		stopTimer();
		refreshTimer = new Timer();
		refreshTimer.schedule(new ProgressTask(this), 0, 50); // 每50ms执行一次
	}

	private synchronized void stopTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
	
	public void setCancelable(boolean cancelable){
		this.cancelable = cancelable;
	}
	
	public void cancelUpload(){
		this.uploadTask.cancel();
	}
	
	/**
	 * Removes by index from this adapter only; callers keep shareItems aligned themselves.
	 */
	public void removeItem(int position){
		items.remove(position);
	}
	
	public void addItems(List<ShareItem> items){
		this.items.addAll(items);
	}
	
	public void insertItems(int position,List<ShareItem> items){
		this.items.addAll(position, items);
	}
	
	public void insertItem(int position,ShareItem item){
		this.items.add(position, item);
	}
	
	// 向items里添加一个正在上传的标题。
	public void addUploadingHeader() {
		ShareItem item = new ShareItem();
		item.index = 0;
		items.add(0, item);
	}

	// 向items里添加一个未上传的尾部。
	public void addUnuploadedFooter() {
		ShareItem item = new ShareItem();
		item.index = 2;
		items.add(item);
	}

	public List<ShareItem> getItems() {
		return items;
	}

	/**
	 * Moves every failed row into the uploading section: they and the footer, taken to be the last
	 * row, are stripped from items, retyped as 1 and reinserted after the header and current
	 * uploads. With 2 uploads already listed, they go in at index 3. They are also appended to
	 * shareItems, then selectedItems is cleared and the worker is resumed.
	 */
	public void commitPendingUploads() {
		// 移除正在上传、待上传文字项目
		try {
			items.removeAll(GlobalState.selectedItems);
			// If items is empty after removeAll, remove(-1) throws and the exception is caught and
			// printed.
			items.remove(items.size() - 1);
			Logger.logDebug("upAdapter", "移除text部分");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置选定元素的类型
		for(ShareItem i:GlobalState.selectedItems){
			i.index = 1;
		}
		// 添加新的元素项目
		if (GlobalState.shareItems.size() == 0) {
			addUploadingHeader();
			insertItems(1,GlobalState.selectedItems);
			GlobalState.shareItems.addAll(GlobalState.selectedItems);
		} else {
			// shareItems.size() + 1 is the slot just past the header and the existing uploading
			// rows.
			insertItems(GlobalState.shareItems.size() + 1, GlobalState.selectedItems);
			GlobalState.shareItems.addAll(GlobalState.shareItems.size(), GlobalState.selectedItems);
		}
		GlobalState.selectedItems.clear();
		Fragment_translate.instance.showUploadTab();
		this.resume();
	}
	
	/**
	 * Drops a failed row from selectedItems, items and the failed-file table; the footer is
	 * removed once no failed rows remain, and the upload tab is shown when the list is empty.
	 */
	public void deleteItem(ShareItem item){
		// 移除正在上传、待上传文字项目
		try {
			GlobalState.selectedItems.remove(item);
			items.remove(item);
			UILApplication.database.deleteFailedFile(item.getSize());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (GlobalState.selectedItems.size() == 0) {
			try {
				// Relies on the footer being the last row of items.
				items.remove(items.size() - 1);
				Logger.logDebug("upAdapter", "移除text部分");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(items.size() == 0){
				Fragment_translate.instance.showUploadTab();
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Single-item version of commitPendingUploads: requeues one failed row as an upload, removes
	 * the footer when it was the last failed row, and wakes the worker.
	 */
	public void queueItem(ShareItem item){
		// 移除正在上传、待上传文字项目
		try {
			items.remove(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置选定元素的类型
		item.index = 1;
		GlobalState.selectedItems.remove(item);
		if (GlobalState.selectedItems.size() == 0) {
			try {
				items.remove(items.size() - 1);
				Logger.logDebug("upAdapter", "移除text部分");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 添加新的元素项目
		if (GlobalState.shareItems.size() == 0) {
			addUploadingHeader();
			insertItem(1, item);
			GlobalState.shareItems.add(item);
		} else {
			// Inserted after the header and current uploads, the same slot shareItems gets at its
			// end.
			insertItem(GlobalState.shareItems.size() + 1, item);
			GlobalState.shareItems.add(GlobalState.shareItems.size(), item);
		}
		notifyDataSetChanged();
		resume();
	}

	/**
	 * Drops all failed rows and the footer, clears selectedItems and deletes the current user's
	 * failed-file records, identified by sessionConfig's user id.
	 */
	public void clearUploaded() {
		try {
			items.removeAll(GlobalState.selectedItems);
			items.remove(items.size() - 1);
			Logger.logDebug("upAdapter", "移除text部分 " + items.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		GlobalState.selectedItems.clear();
		try {
			// An empty list switches to the upload tab instead of refreshing the rows.
			if (items.size() == 0) {
				Fragment_translate.instance.showUploadTab();
			} else {
				notifyDataSetChanged();
			}
			UILApplication.database.deleteFailedFilesByUser(UILApplication.getInstance().sessionConfig.getUser().id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the pending size from the session config and zeroes the count before redrawing.
	 */
	public void resetPending() {
		try {
			pendingItem.setSize(UILApplication.getInstance()
					.sessionConfig.getPendingSize());
			pendingItem.count = 0;
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Switches the footer to its remove-all action and every failed row to a delete button, then
	 * redraws.
	 */
	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		notifyDataSetChanged();
	}
	
	public boolean isDeleteMode() {
		return this.deleteMode;
	}
}
