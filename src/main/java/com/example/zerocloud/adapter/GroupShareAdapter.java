/*
 * Lists a group's shared files and downloads them one at a time on a background thread. A row
 * click either opens an already downloaded file through processTaskFile, or queues the file and
 * wakes the worker with resumeTask. The worker puts the head of the queue into currentTask and
 * calls downloadTask, which blocks until the transfer ends. Meanwhile update copies transfer
 * progress into currentTask and currentProgress, which getView reads to draw that row's bar.
 * Finished files move from a per-user temp directory into groupDown under a unique name, are
 * recorded in ChatDatabase, and ShareResetTask is posted to the UI handler.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.prot.common.Base64Codec;
import com.example.zerocloud.prot.constants.MemberRole;
import com.example.zerocloud.prot.task.TaskState;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.prot.upload.DirectoryDownloadTask;
import com.example.zerocloud.prot.upload.TimedTransferTask;
import com.example.zerocloud.ui.GroupSettingActivity;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FileManager;
import com.example.zerocloud.utils.FileOpener;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.crypto.FileEncryptor;
import com.example.zerocloud.utils.imageloader.BitmapLoader;
import com.example.zerocloud.view.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

/**
 * 群共享适配器
 */
public class GroupShareAdapter extends BaseAdapter implements Observer {
	/**
	 * Holds the group's shared files. One background thread downloads files queued in
	 * GlobalState.groupDownloads for this group, one at a time. The adapter observes each
	 * task's progress.
	 */
	private GroupMember groupMember;

	ProtocolClient session;
	Context context;
	BitmapLoader thumbLoader;
	ChatDatabase taskDb;
	DirectoryDownloadTask downloadTask;
	TimedTransferTask progressInfo;
	PrefStore cryptoHelper;
	private List<String> imageExtensions = new ArrayList<String>();
	private List<String> videoExtensions = new ArrayList<String>();
	/**
	 * True only for members whose role is creator or administrator; it is set once in initState.
	 */
	private boolean canManage = false;
	long groupId;
	int pendingCount;
	List<GroupFile> taskList;
	Thread downloadThread;
	/**
	 * The worker starts a new download only while this is true and sets it false before each one.
	 */
	boolean idle = true;
	int selectedIndex = -1;
	int currentProgress;
	/**
	 * The file being downloaded, or null before the first one; getView matches rows to it by
	 * fileId.
	 */
	GroupFile currentTask;

	public GroupShareAdapter() {

	}

	public GroupShareAdapter(Context context, GroupMember groupMember, BitmapLoader loader) {
		this.context = context;
		this.groupMember = groupMember;
		this.thumbLoader = loader;
		cryptoHelper = UILApplication.dataManager;
		initState();
	}

	/**
	 * Must be called before the adapter is attached, because getCount and getView use the list
	 * without a null check.
	 */
	public void setTaskList(List<GroupFile> netTaskList) {
		taskList = netTaskList;
	}

	private void initState() {
		session = UILApplication.getInstance().sessionConfig;
		// The group id comes from a static field of GroupSettingActivity, which must hold the
		// current group when the adapter is built.
		groupId = GroupSettingActivity.group.groupId;
		taskDb = ChatDatabase.getInstance(context);
		imageExtensions.add("jpg");
		imageExtensions.add("png");
		imageExtensions.add("bmp");
		imageExtensions.add("jpeg");
		imageExtensions.add("gif");

		videoExtensions.add("rmvb");
		videoExtensions.add("mp4");
		videoExtensions.add("mov");
		videoExtensions.add("rm");
		videoExtensions.add("avi");
		// Temp files go to tempDir/<user id> and finished downloads to dataDir/<user
		// id>/groupDown/; both directories are created when absent.
		tempDir = new File(UILApplication.tempDir + "/" + UILApplication.getInstance().sessionConfig.getUser().id);
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		downloadDir = UILApplication.dataDir + "/" + UILApplication.getInstance().sessionConfig.getUser().id + "/groupDown/";
		if (groupMember.getRole() == MemberRole.creator || groupMember.getRole() == MemberRole.administrator) {
			canManage = true;
		}
		downloadDirFile = new File(downloadDir);
		if (!downloadDirFile.exists()) {
			downloadDirFile.mkdirs();
		}
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupShareViewHolder holder;
		if (convertView == null) {
			holder = new GroupShareViewHolder();
			convertView = View.inflate(context, R.layout.groupshare_item, null);
			holder.downloadButton = (TextView) convertView.findViewById(R.id.groupshare_item_down);
			holder.nameText = (TextView) convertView.findViewById(R.id.groupshare_item_name);
			holder.sizeText = (TextView) convertView.findViewById(R.id.groupshare_item_size);
			holder.icon = (ImageView) convertView.findViewById(R.id.groupshare_item_iv);
			holder.personText = (TextView) convertView.findViewById(R.id.groupshare_item_person);
			holder.timeText = (TextView) convertView.findViewById(R.id.groupshare_item_time);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.groupshare_item_progressBar);
			convertView.setTag(holder);
		} else {
			holder = (GroupShareViewHolder) convertView.getTag();
		}
		String fileName = taskList.get(position).name;
		holder.nameText.setText(fileName);
		long fileSize = taskList.get(position).size;
		holder.sizeText.setText(FormatUtil.formatSize(fileSize));
		holder.personText.setText("" + taskList.get(position).uploader);
		holder.timeText.setText(DateFormatter.formatDateTime(taskList.get(position).uploadTime));
		holder.downloadButton.setOnClickListener(new GroupShareDownloadClickListener(this, position, holder));
		// The row being downloaded shows its bar with the current percent, except that state -1
		// hides the bar and enables the button again.
		if (currentTask != null && taskList.get(position).fileId == currentTask.fileId) {
			if (holder.progressBar.getVisibility() != View.VISIBLE) {
				holder.progressBar.setVisibility(View.VISIBLE);
			}
			if (taskList.get(position).state == -1) {
				if (holder.progressBar.getVisibility() == View.VISIBLE) {
					holder.progressBar.setVisibility(View.GONE);
				}
				holder.downloadButton.setEnabled(true);
			}
			holder.progressBar.setProgress(currentProgress);
		} else {
			// Other rows show the bar only in state 0, which the click listener sets when it
			// queues a file; any other state hides the bar and enables the button.
			if (taskList.get(position).state == 0 ) {
				if (holder.progressBar.getVisibility() != View.VISIBLE) {
					holder.progressBar.setVisibility(View.VISIBLE);
				}
			}
			else {
				if (holder.progressBar.getVisibility() == View.VISIBLE) {
					holder.progressBar.setVisibility(View.GONE);
				}
				holder.downloadButton.setEnabled(true);
			}
		}

		// The extension is the text after the last dot, lowercased, e.g. "Report.PDF" gives "pdf";
		// a name without a dot leaves the icon unchanged.
		int dot = fileName.lastIndexOf(".");
		if (dot != -1) {
			String fileExt = fileName.substring(dot + 1).toLowerCase();

			try {
				//识别图片并显示
				int resId = context.getResources().getIdentifier("file_" + fileExt, "drawable", context.getPackageName());
				GroupFile f = taskList.get(position);

				// A file marked downloaded whose local copy is gone is marked not downloaded, both
				// in the database and on the item; otherwise localPath is set to the copy.
				if (f.hasDown == 1) {
					f.selected = false;
					File link = downloadFile(f.name);
					if (!link.exists()) {
						//丢弃链接
						taskDb.updateGroupFileHasDown(f.groupId, f.fileId, 0);
						f.hasDown = 0;
						holder.icon.setImageResource(resId);
					} else {
						f.localPath = link.getPath();
					}
				}
				if (resId > 0) {
					// Images and videos first try a thumbnail from the loader and fall back to the
					// extension icon when it returns null.
					if (imageExtensions.contains(fileExt) || videoExtensions.contains(fileExt)) {
						Bitmap bmp = thumbLoader.loadBitmap(this, f.fileId, f.groupId, f.getThumbKey(), f.name);
						if (bmp != null) {
							holder.icon.setImageBitmap(bmp);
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
		}

		// Download state 1 labels the button to open the file; the click listener checks the same
		// state to choose between opening and queueing.
		if (taskList.get(position).getDownloadState() == 1) {
			holder.downloadButton.setText(context.getString(R.string.gp_text_look));
		} else {
			holder.downloadButton.setText(context.getString(R.string.gp_download));
		}
		return convertView;
	}

	public void resumeTask() {
		// Wakes a thread waiting on downloadThread's monitor in pauseTask; downloadThread must
		// exist, so startTaskThread has to run first.
		synchronized (downloadThread) {
			try {
				downloadThread.notify();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		startSpeedTimer();
	}

	public void pauseTask() {
		// Blocks the calling thread on downloadThread's monitor until resumeTask notifies it; the
		// worker calls this when its queue is empty, and the timer is cancelled only after it
		// wakes.
		synchronized (downloadThread) {
			try {
				downloadThread.wait();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		cancelSpeedTimer();
	}

	public void startTaskThread() {
		// Creates the worker thread that resumeTask and pauseTask synchronize on, and starts the
		// progress timer.
		downloadThread = new Thread(new GroupShareDownloadRunnable(this));
		downloadThread.start();
		startSpeedTimer();
	}

	public void downloadTask(GroupFile taskInfo) {
		File tempFile = null;
		try {
			// The name keeps only its last path segment.
			tempFile = FileManager.createTempFile(new File(taskInfo.name).getName(), tempDir);
		} catch (IOException ex) {
			ex.printStackTrace();
			uiHandler.post(new ShareResetTask(this,taskInfo));
			return;
		}
		String tmpPath = tempFile.getPath();
		// The adapter observes the transfer task, so update receives its progress, and await
		// blocks this worker thread until the transfer ends.
		downloadTask = UILApplication.getInstance().sessionConfig.getTransferManager().startGroupWrite(taskInfo, tmpPath, null);
		downloadTask.addObserver(this);
		downloadTask.await();
		//下载完成,移动文件
		if (downloadTask.state == TaskState.Completed) {
			long size = tempFile.length();
			List<String> fileNames = new ArrayList<String>();
			// Existing file names are collected so the target name can be stepped with
			// Base64Codec.nextFileName until it no longer clashes.
			for (File f : downloadDirFile.listFiles()) {
				if (f.isFile()) {
					fileNames.add(f.getName());
				}
			}
			String fileName = new File(taskInfo.name).getName();
			while (fileNames.contains(fileName)) {
				fileName = Base64Codec.nextFileName(fileName);
			}
			try {
				// Checks that the chosen name resolves inside the download directory; if it does
				// not, the temp file is deleted and the row is reset.
				downloadFile(fileName);
			} catch (IOException ex) {
				ex.printStackTrace();
				tempFile.delete();
				uiHandler.post(new ShareResetTask(this,taskInfo));
				return;
			}
			boolean moved = FileManager.renameFile(tempFile.getAbsolutePath(), downloadDir + fileName);
			if (moved) {
				tempFile.deleteOnExit();
			}
			//存入数据库
			TransferTask transferTask = new TransferTask();
			transferTask.setStart(UILApplication.getInstance().sessionConfig.getUser().id);
			transferTask.setLength(groupId);
			transferTask.setPosition(taskInfo.fileId);
			transferTask.setUrl(downloadDir + fileName);
			transferTask.setTotal(size);
			transferTask.setSize(0L);
			transferTask.setData((byte[]) null);
			transferTask.setStatus(0);
			boolean flag = false;
			try {
				// A per-user flag from PrefStore decides whether the record is encrypted before
				// storage; if reading it throws, the record is stored unencrypted.
				flag = cryptoHelper.isFlag(String.valueOf(UILApplication.getInstance().sessionConfig.getUser().id));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (flag) {
				FileEncryptor.encrypt(transferTask,UILApplication.getInstance().sessionConfig);
			}
			try {
				// Insert is tried first; if it throws, an update of the same record is attempted
				// instead.
				taskDb.insertNetFile(transferTask);
			} catch (Exception ex) {
				try {
					taskDb.updateNetFile(transferTask);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Posted because this runs on the download thread.
		uiHandler.post(new ShareResetTask(this,taskInfo));
	}

	@Override
	public void update(Observable observable, Object data1) {

		if(data1 != null){
			progressInfo = (TimedTransferTask) data1;
			currentTask.setProgressText(FormatUtil.formatSize(progressInfo.transferred)+"/"+FormatUtil.formatSize(progressInfo.totalSize));

			// Percent is transferred*100/total, e.g. 512 KB of 2048 KB gives 25; with a total of 0
			// the task's own percent is used and currentProgress keeps its previous value.
			if (progressInfo.totalSize!=0) {
				currentTask.setProgress((int)(progressInfo.transferred*100/progressInfo.totalSize));
				currentProgress = currentTask.getProgress();
			}
			else {
				currentTask.setProgress((int)progressInfo.getPercent());
			}
			String speedTip = FormatUtil.formatSpeed(progressInfo.speed);
			currentTask.setSpeedText(speedTip);
		}
	}

	private File tempDir;
	Timer speedTimer = new Timer();
	private void cancelSpeedTimer() {
		if (speedTimer != null) {
			speedTimer.cancel();
			speedTimer = null;
		}
	}

	final void startSpeedTimer() {
		// Cancelling first keeps at most one timer per adapter; SpeedTimerTask runs immediately
		// and then every 50 ms.
		cancelSpeedTimer();
		speedTimer = new Timer();
		Logger.logInfo("share-speed", "启动");
		speedTimer.schedule(new SpeedTimerTask(this), 0, 50);
	}

	public void processTaskFile(boolean isFlag, GroupFile info) {
		// When the user's flag is on and the stored record has status 1, the record is decrypted
		// first and added to pendingTasks before the file opens; a failed decrypt opens nothing.
		if (isFlag) {
			try {
				TransferTask taskInfo = taskDb.getNetFile(info.fileId, (String) null);
				if (taskInfo != null && taskInfo.getStatus() == 1) {
					boolean decrypted = FileEncryptor.decrypt(taskInfo, session);
					if (decrypted) {
						UILApplication.pendingTasks.add(taskInfo);
						File link = downloadFile(info.name);
						if (link.exists()) {
							FileOpener.open(context, link);
						}
					} else {
						Logger.logWarn("fragmentlist", "解密失败");
					}
				}
				else {
					File link = downloadFile(info.name);
					if (link.exists()) {
						FileOpener.open(context, link);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				File link = downloadFile(info.name);
				if (link.exists()) {
					FileOpener.open(context, link);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}


	/**
	 * Builds downloadDir plus the last path segment of name and checks that its canonical parent
	 * is the download directory; e.g. "a/b.txt" becomes "b.txt", while ".." resolves above it and
	 * throws. The file itself is not created.
	 */
	private File downloadFile(String name) throws IOException {
		File file = new File(downloadDir + new File(name).getName());
		File parent = file.getCanonicalFile().getParentFile();
		if (parent == null || !parent.equals(downloadDirFile.getCanonicalFile())) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	private String downloadDir;
	private File downloadDirFile;
	Handler uiHandler = new ShareHandler(this);

	class GroupShareViewHolder {
		TextView nameText;
		TextView sizeText;
		ImageView icon;
		TextView downloadButton;
		TextView personText;
		TextView timeText;

		ProgressBar progressBar;
	}
}
