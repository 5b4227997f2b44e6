package com.example.zerocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.prot.common.Base64Codec;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.task.TaskState;
import com.example.zerocloud.prot.upload.SingleDownloadTask;
import com.example.zerocloud.prot.upload.TimedTransferTask;
import com.example.zerocloud.utils.FileManager;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.crypto.FileEncryptor;
import com.example.zerocloud.utils.imageloader.BitmapLoader;
import com.example.zerocloud.utils.imageloader.LoaderBase;
import com.example.zerocloud.view.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

/**
 * Rows come from the shared GlobalState.remoteFiles. The adapter observes the running download
 * task for speed updates.
 */
public class DownloadListAdapter extends BaseAdapter implements Observer {
	boolean active = true;
	Context context = null;
	BitmapLoader fileLoader;
	int failedCount = 0;
	int selectedIndex = 0;

	Handler handler = new DownloadHandler(this);
	Thread downloadThread;
	Timer refreshTimer = null;
	int progressTick = 0;
	int lastState = 0;
	SingleDownloadTask downloader;

	FileEntry currentFile;
	TimedTransferTask currentProgress;

	List<String> imageTypes;
	List<String> videoTypes;

	ChatDatabase downloadDao;
	PrefStore database;
	File downloadDir;
	String personDownPath;
	File personDownDir;

	boolean showProgress = false;

	/**
	 * Needs a logged-in account. Creates tempDir/<userId> for temp files and
	 * dataDir/<userId>/personDown/ for finished ones. loader must be a BitmapLoader, or the cast
	 * throws.
	 */
	public DownloadListAdapter(Context context, LoaderBase loader) {
		this.context = context;
		this.fileLoader = (BitmapLoader) loader;
		initFilterTypes();
		downloadDao = UILApplication.database;
		database = UILApplication.dataManager;
		downloadDir = new File(UILApplication.tempDir + "/" + UILApplication.getInstance().sessionConfig.getAccount().userId);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		personDownPath = UILApplication.dataDir + "/" + UILApplication.getInstance().sessionConfig.getAccount().userId + "/personDown/";
		personDownDir = new File(personDownPath);
		if (!personDownDir.exists()) {
			personDownDir.mkdirs();
		}
	}

	@Override
	public int getCount() {
		return GlobalState.remoteFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return GlobalState.remoteFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class DownloadItemHolder {
		private ImageView imageView;
		private TextView fileNameText;
		private TextView fileCompletedText;
		private TextView speedText;
		private ProgressBar progressBar;
		private ImageView animationView;
		private AnimationDrawable animation;
		private FrameLayout stateLayout;
	}

	private void initFilterTypes() {
		if (imageTypes == null) {
			imageTypes = new ArrayList<String>();
			videoTypes = new ArrayList<String>();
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
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadItemHolder holder;
		FileEntry item = GlobalState.remoteFiles.get(position);
		if (convertView == null) {
			holder = new DownloadItemHolder();
			convertView = View.inflate(context, R.layout.progress_down, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.fileNameText = (TextView) convertView.findViewById(R.id.file_name);
			holder.fileCompletedText = (TextView) convertView.findViewById(R.id.file_com);
			holder.speedText = (TextView) convertView.findViewById(R.id.file_speed);
			holder.animationView = (ImageView) convertView.findViewById(R.id.anim_down);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.ProgressBar);
			holder.progressBar.setTextIsDisplayable(false);
			holder.animation = (AnimationDrawable) holder.animationView.getDrawable();
			holder.stateLayout = (FrameLayout) convertView.findViewById(R.id.down_state);
			convertView.setTag(holder);
		} else {
			holder = (DownloadItemHolder) convertView.getTag();
		}

		// Set both ways because rows are recycled.
		if (showProgress) {
			holder.stateLayout.setVisibility(View.VISIBLE);
		} else {
			holder.stateLayout.setVisibility(View.GONE);
		}

		String fileName = item.name.trim();
		holder.fileNameText.setText(fileName);
		// Only the row equal to currentFile shows live progress. Other rows are reset so recycled
		// views don't show stale values.
		if (GlobalState.remoteFiles.get(position).equals(currentFile)) {
			if (!holder.animation.isRunning()) {
				holder.animation.start();
			}
			holder.progressBar.setProgress(currentFile.getProgress());
			holder.fileCompletedText.setText(currentFile.getCompletedText());
			holder.speedText.setText(currentFile.getSpeedText());
		} else {
			holder.animation.stop();
			holder.fileCompletedText.setText(context.getString(R.string.gp_text_loading));
			holder.speedText.setText("");
			holder.progressBar.setProgress(0);
		}

		// 获取后缀
		int index = fileName.lastIndexOf(".");
		if (index != -1) {
			String suffix = fileName.substring(index + 1).toLowerCase();
			try {
				int iconId = context.getResources().getIdentifier("file_" + suffix, "drawable",
						context.getPackageName());
				if (iconId > 0) {
					holder.imageView.setImageResource(iconId);
				}

				if (imageTypes.contains(suffix)) {
					// Thumbnails are looked up by fileId, not by name.
					Bitmap bitmap = fileLoader.loadBitmapDefault(this, item.fileId, 0L);
					if (bitmap != null) {
						holder.imageView.setImageBitmap(bitmap);
					} else {
						holder.imageView.setImageResource(iconId);
					}
				} else if (videoTypes.contains(suffix)) {
					Bitmap bitmap = fileLoader.loadBitmapDefault(this, item.fileId, 0L);
					if (bitmap != null) {
						holder.imageView.setImageBitmap(bitmap);
					} else {
						holder.imageView.setImageResource(iconId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	public void resumeDownload() {
		// Requires startDownload first, since downloadThread must be non-null. Wakes threads
		// waiting on that object's monitor.
		synchronized (downloadThread) {
			try {
				downloadThread.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		scheduleRefresh();
	}

	public void pauseDownload() {
		// The refresh timer is cancelled first; wait() then blocks the calling thread until
		// resumeDownload notifies on the same object.
		cancelRefresh();
		synchronized (downloadThread) {
			try {
				downloadThread.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void startDownload() {
		// Each call starts a new thread and replaces the reference used by pause and resume.
		downloadThread = new Thread(new DownloadLoop(this));
		downloadThread.start();
		scheduleRefresh();
	}

	/**
	 * Keeps a remote name from creating subdirectories. For example, "a/b.jpg" becomes "a_b.jpg".
	 */
	private static String localFileName(String name) {
		return name.replace(File.separatorChar, '_');
	}

	public void downloadFile(FileEntry item) {
		File fileTemp = null;
		String localName = localFileName(item.name);
		try {
			fileTemp = FileManager.createTempFile(localName, downloadDir);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				FileManager.deleteFile(null);
				fileTemp = FileManager.createTempFile(localName, downloadDir);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		String filePath = fileTemp.getPath();
		downloader = UILApplication.getInstance().sessionConfig.getTransferManager().startSingleUpload("WP", item, filePath, null);
		downloader.addObserver(DownloadListAdapter.this);
		downloader.await();
		// The result is read right after execute, so execute is expected to return only once the
		// transfer has ended.
		ResultCode result = downloader.result;
		// Cleared whatever the outcome.
		item.inProgress = false;
		// Messages: what=2 with arg1 -1 for failure (obj is the ResultCode when known), what=2
		// with arg1 0 and the stored task for success, and what=3 for cancel.
		if (result != ResultCode.SUCCESS) {
			// deleteOnExit only schedules deletion when the VM exits.
			fileTemp.deleteOnExit();
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = -1;
			msg.obj = result;
			handler.sendMessage(msg);
		} else if (downloader.state == TaskState.Completed) {
			long fileSize = fileTemp.length();
			List<String> fileNames = new ArrayList<String>();
			for (File file : personDownDir.listFiles()) {
				if (file.isFile()) {
					fileNames.add(file.getName());
				}
			}
			// 与已下载文件重名时生成新的文件名
			String name = localName;
			// Only plain files in personDown count. nextName is applied repeatedly until the name
			// is unused.
			while (fileNames.contains(name)) {
				name = Base64Codec.nextName(name);
			}
			if (FileManager.renameFile(fileTemp.getAbsolutePath(), personDownPath + name)) {
				fileTemp.deleteOnExit();
			}
			TransferTask task = new TransferTask();
			task.setStart(UILApplication.getInstance().sessionConfig.getAccount().userId);
			task.setLength(0L);
			task.setPosition(item.fileId);
			task.setUrl(personDownPath + name);
			task.setTotal(fileSize);
			task.setSize(0L);
			task.setData(null);
			task.setStatus(0);

			// Encryption is a per-user flag. A failed lookup counts as not encrypted.
			boolean isEncrypt = false;
			try {
				isEncrypt = database.isFlag(String.valueOf(UILApplication.getInstance().sessionConfig.getAccount().userId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isEncrypt) {
				FileEncryptor.encrypt(task, UILApplication.getInstance().sessionConfig);
			}
			// Inserted after optional encryption, so the stored record reflects it.
			downloadDao.insertNetFile(task);
			
			Logger.logWarn("下载", "完成--"+item.fileId);

			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 0;
			msg.obj = task;
			handler.sendMessage(msg);
		} else if (downloader.state == TaskState.Failed) {
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		} else if (downloader.state == TaskState.Canceled) {
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		currentProgress = (TimedTransferTask) data;
		currentFile.updateSpeed(FormatUtil.formatSpeed(currentProgress.speed));
	}

	private synchronized void scheduleRefresh() {
		// Cancel first, so at most one timer runs. It fires with no delay, then every 50 ms (20
		// ticks per second).
		cancelRefresh();

		refreshTimer = new Timer();
		refreshTimer.schedule(new ProgressTimerTask(this), 0L, 50L);
	}

	private synchronized void cancelRefresh() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public void cancelDownload() {
		// Requires downloader to be set. The cancel message is posted before the task is
		// cancelled.
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = 0;
		handler.sendMessage(msg);
		downloader.cancel();
	}

}
