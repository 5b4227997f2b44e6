/*
 * Binds a list of FileEntry rows to list items and handles the per-row rename, delete, download
 * and information actions. getView attaches small listener objects that hold this adapter and a
 * position; they set selectedPosition and call back into the show methods, while the dialog
 * listeners read the shared dialog fields and selectedPosition directly. Each dialog is built on
 * first use and then reused. Folder statistics take a round trip: loadFolder runs FolderLoadTask
 * on a new thread, whose result reaches ResultHandler, which calls showFolderInfo and then
 * addFolderStats.
 */
package com.example.zerocloud.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.data.SelectionRegistry;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.prot.distribution.DistributionInfo;
import com.example.zerocloud.prot.model.FileBlock;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.model.RemoteFile;
import com.example.zerocloud.prot.model.ServerInfo;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.LoadingDialog;
import com.example.zerocloud.ui.graphical.UsageItem;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.imageloader.BitmapLoader;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("DefaultLocale")
public class FileListAdapter4 extends BaseAdapter
{

	TextView deleteCancel;
	Context context;

	ChatDatabase dataManager;
	BitmapLoader thumbnailLoader;
	Fragment_list fragmentList;
	List<String> typeNames;
	/**
	 * Sum of the file sizes in the last folder passed to addFolderStats, used as the denominator
	 * for each slice's percentage.
	 */
	private long totalSize;
	/**
	 * Per-server totals for the folder chart; created in showFolderInfo, so addFolderStats needs
	 * that method to have run first.
	 */
	List<UsageItem> pieItems;
	List<FileEntry> itemBuffer;

	List<String> imageExtensions;
	List<String> videoExtensions;
	Handler handler;
	private Animation itemAnimation;

	/**
	 * Index in fileList of the row whose action bar is open, or -1 for none; the dialogs and
	 * FolderLoadTask read it, so it must stay valid while they are in use.
	 */
	int selectedPosition;
	Dialog renameDialog;
	PopupWindow popupWindow;
	EditText renameEdit;
	TextView renameOk;
	ImageView renameClear;
	View renameView;
	TextView renameCancel;
	Dialog deleteDialog;
	View deleteView;
	TextView deleteText;
	TextView deleteOk;
	
	View hintView;

	View fileInfoView;
	Dialog fileInfoDialog;
	GridView fileInfoGrid;
	ImageView fileInfoOk;
	FileInfoAdapter fileInfoAdapter;

	Dialog folderInfoDialog;
	View folderInfoView;
	TextView folderSizeText;
	TextView folderFileSizeText;
	TextView folderTitleText;
	ImageView folderInfoOk;
	PieChart pieChart;
	LoadingDialog loadingDialog;

	List<FileEntry> items;
	List<FileEntry> fileList;
	
	ViewGroup.LayoutParams wrapLayoutParams;
	/**
	 * Size for the folder information dialog, computed in the constructor from the screen size.
	 */
	ViewGroup.LayoutParams dialogLayoutParams;
	boolean popupShown;
	
	/**
	 * Reused by startDownload to pass one entry to the fragment; it is cleared before each use.
	 */
	ArrayList<FileEntry> pendingDownloads;
	
	/**
	 * Set by showRenameDialog from the selected entry's name; fileExtension keeps its leading dot
	 * or is empty.
	 */
	String fileName ="";
	String baseName="";
	String fileExtension="";

	public FileListAdapter4(Context context, List<FileEntry> fileList, Fragment_list fragmentList,
			LoadingDialog loadingDialog, BaseActivity.CollatorComparator comparator, BitmapLoader thumbnailLoader)
	{
		this.itemAnimation = null;
		this.fragmentList = null;
		this.handler = null;
		this.selectedPosition = -1;
		this.renameView = null;
		this.deleteView = null;
		this.hintView = null;
		this.fileInfoView = null;
		this.items = SelectionRegistry.getSelectedEntries();
		this.wrapLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.dialogLayoutParams = null;
		this.imageExtensions = new ArrayList<String>();
		this.videoExtensions = new ArrayList<String>();
		this.popupShown = false;
		this.pendingDownloads = new ArrayList<FileEntry>();
		this.totalSize=0;

		this.context = context;
		this.fileList = fileList;
		this.fragmentList = fragmentList;
		this.loadingDialog = loadingDialog;
		this.thumbnailLoader = thumbnailLoader;
		// Handler's no-argument constructor binds ResultHandler to the looper of the thread that
		// builds the adapter, so FolderLoadTask results are handled there.
		this.handler = new ResultHandler(this);

		this.dataManager = UILApplication.appConfig;
		initExtensions();
		this.itemBuffer = new ArrayList<FileEntry>();
		this.hintView = View.inflate(context, R.layout.dialog_hint, null);
		this.itemAnimation = AnimationUtils.loadAnimation(context, R.anim.item_in);
		this.itemAnimation.setAnimationListener(new ItemAnimationListener(this));

		try
		{
			// The folder dialog takes 90% of the screen width and 80% of its height, rounded down:
			// on a 1080 by 1920 display this gives 972 by 1536.
			this.dialogLayoutParams = new ViewGroup.LayoutParams(9 * BaseActivity.currentInstance.displayMetrics.widthPixels / 10,
					8 * BaseActivity.currentInstance.displayMetrics.heightPixels / 10);
		}
		catch (Exception e)
		{
			// If the display metrics can't be read, a fixed 200 by 300 pixel size is used instead.
			e.printStackTrace();
			this.dialogLayoutParams = new ViewGroup.LayoutParams(200, 300);
		}

		List<ServerInfo> sList=null;
		try
		{
			// A failure here leaves sList null, which skips both the sort and the name list below.
			sList = UILApplication.getInstance().sessionConfig.getServerList();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(sList!=null)
			Collections.sort(sList, comparator);

		// Server names in comparator order, which updatePieChart uses to label slices; the list
		// stays empty when no server list was read.
		if (this.typeNames == null)
		{
			this.typeNames = new ArrayList<String>();
			if(sList!=null)
			for (ServerInfo info : sList)
				this.typeNames.add(info.getName());
		}
	}

	/**
	 * Lowercase extensions without the dot, compared in getView with a row's lowercased extension
	 * to decide whether to ask for a thumbnail.
	 */
	private void initExtensions()
	{
		imageExtensions.add("jpeg");
		imageExtensions.add("jpg");
		imageExtensions.add("png");
		imageExtensions.add("gif");
		imageExtensions.add("bmp");

		videoExtensions.add("rmvb");
		videoExtensions.add("mp4");
		videoExtensions.add("mov");
		videoExtensions.add("rm");
		videoExtensions.add("avi");

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		ViewHolder viewHolder;
		// Child views are looked up and cached in a ViewHolder only for a new row; a recycled row
		// reuses its tag.
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.item_filelist, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_iv);
			viewHolder.downloadingIcon = (ImageView) convertView.findViewById(R.id.item_downloading);
			viewHolder.downloadingAnimation = (AnimationDrawable) viewHolder.downloadingIcon.getDrawable();
			viewHolder.fileStateIcon = (ImageView) convertView.findViewById(R.id.item_filestate);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_filename);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
			viewHolder.sizeText = (TextView) convertView.findViewById(R.id.item_size);
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.item_check);

			viewHolder.operationLayout = (LinearLayout) convertView.findViewById(R.id.item_ll);
			viewHolder.renameLayout = (LinearLayout) convertView.findViewById(R.id.item_rename);
			viewHolder.moveLayout = (LinearLayout) convertView.findViewById(R.id.item_move);
			viewHolder.downloadLayout = (LinearLayout) convertView.findViewById(R.id.item_down);
			viewHolder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.item_delete);
			viewHolder.infoLayout = (LinearLayout) convertView.findViewById(R.id.item_info);
			
			convertView.setTag(viewHolder);

		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Listeners are replaced on each bind because a recycled row may now show a different
		// position.
		viewHolder.operationLayout.setVisibility(View.GONE);
		viewHolder.deleteLayout.setOnClickListener(new DeleteClickListener2(this));// eliminar
		viewHolder.renameLayout.setOnClickListener(new RenameClickListener2(this, position));
		viewHolder.downloadLayout.setOnClickListener(new NoticeClearListener(this, position));
		viewHolder.moveLayout.setOnClickListener(new SelectItemClickListener(this, position));
		viewHolder.layout.setOnClickListener(new ToggleExpandListener(this, viewHolder, position));
		viewHolder.infoLayout.setOnClickListener(new GetCloudInfoClickListener(this, position));
		// Only the row at selectedPosition shows its action bar and the checked icon.
		if (position == selectedPosition)
		{
			viewHolder.operationLayout.setVisibility(View.VISIBLE);
			viewHolder.checkIcon.setImageResource(R.drawable.fragment_item_cked);
		}
		else
		{
			viewHolder.operationLayout.setVisibility(View.GONE);
			viewHolder.checkIcon.setImageResource(R.drawable.fragment_item_ck);
		}

		final FileEntry file = fileList.get(position);
		
		// The downloading animation runs only when both the entry's selected flag and its info's
		// downloading flag are set; otherwise it is stopped, so a recycled row does not keep it
		// running.
		if(file.selected)
		{
			
			if(file.info.downloading)
			{
				viewHolder.downloadingIcon.setVisibility(View.VISIBLE);
				viewHolder.downloadingAnimation.start();
			}
			else
			{
				viewHolder.downloadingIcon.setVisibility(View.GONE);
				viewHolder.downloadingAnimation.stop();
			}
		}
		else
		{
			viewHolder.downloadingIcon.setVisibility(View.GONE);
			viewHolder.downloadingAnimation.stop();
		}
		
		// Rows whose isFile is false get the folder icon and an empty size.
		if (!file.isFile())
		{
			viewHolder.icon.setImageResource(R.drawable.folder);
			viewHolder.timeText.setText(DateFormatter.formatDateTime(file.getModifiedDate()));
			viewHolder.sizeText.setText("");
			viewHolder.fileStateIcon.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.icon.setImageResource(R.drawable.file_default);
			viewHolder.timeText.setText(DateFormatter.formatDateTime(file.getModifiedDate()));
			viewHolder.sizeText.setText(FormatUtil.formatSize(file.getInfo().size));
			String fileName = file.getName().trim();
			// A name without a dot keeps the default icon. Otherwise the text after the last dot,
			// lowercased, picks a drawable named file_ plus that text, so "Photo.JPG" looks up
			// file_jpg.
			if (fileName.lastIndexOf(".") != -1)
			{
				String extension = fileName.substring(fileName.lastIndexOf(".") + 1)
						.toLowerCase();
				try
				{
					// getIdentifier returns 0 when no such drawable exists, which leads to the
					// default icon below.
					int imageID = context.getResources().getIdentifier("file_" + extension, "drawable",
							context.getPackageName());

					// look up a local copy of this file; a missing one is removed from the records
					for (int i = 0; i < Fragment_list.localFiles.size(); i++)
					{
						// An entry matches a local record when its offset equals the record's file
						// id; the record's path becomes the description, which the thumbnail
						// loader receives.
						if (file.offset == Fragment_list.localFiles.get(i).getFileId())
						{
							file.setDescription(Fragment_list.localFiles.get(i).getPath());
							if (!new File(file.getDescription()).exists())
							{
								dataManager.deleteNetFile(UILApplication.getInstance().sessionConfig.getCurrentUser().userId,
										file.offset);
								fragmentList.sortLocalFiles();
								file.setDescription("");
								break;
							}
						}
					}

					if (imageID > 0)
					{
						// Images and videos ask the loader for a thumbnail and fall back to the
						// type icon when it returns null; only videos show the state icon.
						if (imageExtensions.contains(extension))
						{
							Bitmap bitmap = thumbnailLoader.loadBitmap(this, file.offset, 0L, file.getDescription(),
									file.getName());
							if (bitmap != null)
								viewHolder.icon.setImageBitmap(bitmap);
							else
								viewHolder.icon.setImageResource(imageID);
							viewHolder.fileStateIcon.setVisibility(View.GONE);
						}
						else
						{
							if (videoExtensions.contains(extension))
							{
								Bitmap bitmap = thumbnailLoader.loadBitmap(this, file.offset, 0L, file.getDescription(),
										file.getName());

								if (bitmap != null)
									viewHolder.icon.setImageBitmap(bitmap);
								else
									viewHolder.icon.setImageResource(imageID);
								viewHolder.fileStateIcon.setVisibility(View.VISIBLE);
							}
							else
							{
								viewHolder.icon.setImageResource(imageID);
								viewHolder.fileStateIcon.setVisibility(View.GONE);
							}
						}

					}
					else
					{
						viewHolder.icon.setImageResource(R.drawable.file_default);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		viewHolder.nameText.setText(file.getName());

		return convertView;

	}

	@Override
	public int getCount()
	{
		return fileList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return fileList.get(position);
	}

	/**
	 * Row ids are positions, so an id changes when an earlier row is removed.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Child views of one row, stored as the row's tag so getView skips findViewById for recycled
	 * rows.
	 */
	public class ViewHolder
	{

		ImageView icon;
		ImageView downloadingIcon;
		AnimationDrawable downloadingAnimation;
		ImageView fileStateIcon;
		TextView nameText;
		TextView timeText;
		TextView sizeText;
		RelativeLayout layout;
		ImageView checkIcon;

		LinearLayout operationLayout;
		LinearLayout moveLayout;
		LinearLayout downloadLayout;
		LinearLayout deleteLayout;
		LinearLayout renameLayout;
		public LinearLayout infoLayout;
	}

	public boolean isPopupShowing()
	{
		// Raises popupShown when the popup is currently showing; this method never clears the
		// flag.
		if (popupWindow != null && popupWindow.isShowing())
			popupShown = true;
		return popupShown;
	}

	public void dismissPopup()
	{
		// RenameClickListener2 calls this only after isPopupShowing returns true.
		popupWindow.dismiss();
	}

	public void startDownload(final int position)
	{
		// When syncing, out of space and FormatUtil.isExpired holds for the two counters, the
		// fragment's expiry handling runs instead of a download.
		if(UILApplication.getInstance().isSyncing && UILApplication.getInstance().hasSpaceLeft()==false && FormatUtil.isExpired(UILApplication.getInstance().activeCount, UILApplication.getInstance().counter))
		{
			fragmentList.onActivationExpired(-1, true, true);
		}
		else{
			// Entries whose selected flag is false get the download-folder toast, and the
			// operation menu is hidden.
			if (!this.fileList.get(position).selected)
			{
				ToastUtil.showToast(context, context.getString(R.string.gp_toast_notSupport_downFolder));
				fragmentList.hideOperationMenu();
				return;
			}
			// An entry whose info is already in GlobalState.remoteFiles is skipped with no
			// message; otherwise its info is flagged as downloading, which getView shows as an
			// animation.
			if (!GlobalState.remoteFiles.contains(this.fileList.get(position).info))
			{
				this.fileList.get(position).info.downloading = true;
				this.pendingDownloads.clear();
				this.pendingDownloads.add(this.fileList.get(position));
				this.fragmentList.sendToTranslate(pendingDownloads);

			}
		}
	}

	public void showRenameDialog()
	{
		fileName=this.fileList.get(selectedPosition).getName();
		// The name is split at its last dot: "report.v2.pdf" gives baseName "report.v2" and
		// fileExtension ".pdf"; a name with no dot has an empty extension.
		if(fileName.lastIndexOf(".")==-1)
		{
			baseName = fileName;
			fileExtension = "";
		}
		else
		{
			baseName = fileName.substring(0, fileName.lastIndexOf("."));
			fileExtension = fileName.substring(fileName.lastIndexOf("."));
		}
		
		// The dialog and its listeners are built once; later calls only refill the text and show
		// it again.
		if (this.renameDialog == null)
		{
			this.renameView = View.inflate(context, R.layout.dialog_rename, null);
			this.renameDialog = new Dialog(context, R.style.FullHeightDialog);
			this.renameDialog.setContentView(renameView, wrapLayoutParams);
			this.renameEdit = (EditText) this.renameView.findViewById(R.id.dialog_rename_et);

			this.renameClear = (ImageView) this.renameView.findViewById(R.id.dialog_rename_clear);
			this.renameOk = (TextView) this.renameView.findViewById(R.id.dialog_rename_ok);
			this.renameCancel = (TextView) this.renameView.findViewById(R.id.dialog_rename_cancel);
			this.renameEdit.requestFocus();
			this.renameClear.setOnClickListener(new ClearNameClickListener(this));
			this.renameOk.setOnClickListener(new ConfirmNameClickListener(this));
			this.renameCancel.setOnClickListener(new RenameCancelListener2(this));
		}
		// Only the base name goes into the editor; the extension stays in fileExtension.
		renameEdit.setText(baseName);
		this.renameDialog.show();
		BaseActivity.scheduleDelayedTask(context);
	}

	public void showFileInfo(final int position)
	{

		final RemoteFile infoEntry = this.fileList.get(position).info;
		// A zero-size file gets a toast and its selection is cleared instead of opening the
		// dialog.
		if (infoEntry.size == 0L)
		{
			ToastUtil.showToast(context, context.getString(R.string.gp_toast_filesize0));
			selectedPosition = -1;
			notifyDataSetChanged();
			return;
		}
		
		// The column count is set only when the dialog is first built: 3 if that file has more
		// than two blocks, else 2; later files keep that count.
		if (this.fileInfoDialog == null)
		{
			this.fileInfoAdapter = new FileInfoAdapter(context);
			this.fileInfoView = View.inflate(context, R.layout.activity_fileinfo, null);
			this.fileInfoDialog = new Dialog(context, R.style.FullHeightDialog);
			this.fileInfoDialog.setContentView(fileInfoView);
			this.fileInfoGrid = (GridView) fileInfoView.findViewById(R.id.fileinfo_gridview);
			this.fileInfoOk = (ImageView) fileInfoView.findViewById(R.id.fileinfo_ok);
			if (infoEntry.blocks.size() > 2)
				this.fileInfoGrid.setNumColumns(3);
			else
				this.fileInfoGrid.setNumColumns(2);
			this.fileInfoGrid.setAdapter(fileInfoAdapter);
			this.fileInfoOk.setOnClickListener(new FileInfoCloseListener(this));
		}
		DistributionInfo info;
		try
		{
			// If this throws, the grid adapter receives the block list with null distribution
			// info.
			info = new DistributionInfo((int) infoEntry.mode, 1, 4, infoEntry.blocks.size(), infoEntry.size);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			info = null;
		}
		
		this.fileInfoAdapter.setData(infoEntry.blocks, info);
		this.fileInfoDialog.show();
	}

	public void showFolderInfo(final FileEntry2 infoEntry)
	{

		// The dialog and the chart settings are set up once and reused for later folders.
		if (this.folderInfoDialog == null)
		{
			this.folderInfoView = View.inflate(context, R.layout.activity_folderinfo, null);
			this.folderInfoDialog = new Dialog(context, R.style.FullHeightDialog);
			this.folderInfoDialog.setContentView(folderInfoView,this.dialogLayoutParams);
			this.folderSizeText = (TextView) this.folderInfoView.findViewById(R.id.namespace_size);
			this.folderFileSizeText = (TextView) this.folderInfoView.findViewById(R.id.namespace_filesize);
			this.folderTitleText = (TextView) this.folderInfoView.findViewById(R.id.folderinfo_title);
			this.pieChart = (PieChart) folderInfoView.findViewById(R.id.piechart);
			this.folderInfoOk = (ImageView) folderInfoView.findViewById(R.id.fileinfo_ok);
			this.folderInfoOk.setOnClickListener(new FolderInfoCloseListener(this));
			this.pieItems = new ArrayList<UsageItem>();
			pieChart.setUsePercentValues(true);
			pieChart.setDescription("");

			pieChart.b(5, 10, 5, 5);

			pieChart.setDragDecelerationFrictionCoef(0.95f);

			pieChart.setDrawHoleEnabled(true);
			pieChart.setHoleColorTransparent(true);

			pieChart.setTransparentCircleColor(Color.WHITE);
			pieChart.setTransparentCircleAlpha(110);

			pieChart.setHoleRadius(0f);
			pieChart.setTransparentCircleRadius(0f);

			pieChart.setDrawCenterText(true);

			pieChart.setRotationAngle(0);
			// enable rotation of the chart by touch
			pieChart.setRotationEnabled(true);
			pieChart.setHighlightPerTapEnabled(true);

			pieChart.a(1400, com.github.mikephil.charting.a.b.b_2.EaseInOutQuad);
		}
		// Only the title is filled here; the size texts and the chart are filled by
		// addFolderStats.
		folderTitleText.setText(infoEntry.name);
		this.folderInfoDialog.show();
	}

	public void showDeleteDialog()
	{
		if (this.deleteDialog == null)
		{
			this.deleteView = View.inflate(context, R.layout.dialog_delete, null);
			this.deleteDialog = new Dialog(context, R.style.FullHeightDialog);
			this.deleteDialog.setContentView(deleteView, wrapLayoutParams);
			this.deleteText = (TextView) this.deleteView.findViewById(R.id.dialog_delete_text);
			this.deleteOk = (TextView) this.deleteView.findViewById(R.id.dialog_delete_ok);
			this.deleteCancel = (TextView) this.deleteView.findViewById(R.id.dialog_delete_cancel);
			this.deleteOk.setOnClickListener(new DeleteConfirmListener3(this));
			this.deleteCancel.setOnClickListener(new DeleteCancelListener3(this));
		}
		// The prompt follows the same selected flag that DeleteConfirmListener3 uses to choose
		// between deleteFolder and deleteFile.
		if(this.fileList.get(this.selectedPosition).selected)
			deleteText.setText(context.getString(R.string.gp_text_deletefile_sure));
		else
			deleteText.setText(context.getString(R.string.gp_text_deletefolder_sure));
		this.deleteDialog.show();
	}

	private void updatePieChart(List<UsageItem> pieItems2)
	{

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		// the last slice takes the remainder so the percentages add up to 100
		for (int i = 0; i < pieItems2.size(); i++)
		{
			if (i == pieItems2.size() - 1)
			{
				float sum = 100.0f;
				for (Entry e : yVals1)
					sum -= e.b();
				yVals1.add(new Entry(sum, i));
			}
			else
				yVals1.add(new Entry(FormatUtil.percentageFloat(pieItems.get(i).size, totalSize), i));
		}

		// Labels come only from items whose server name equals an entry in typeNames, so an item
		// with any other name adds a slice but no label.
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < pieItems.size(); i++)
		{
			String entry = pieItems.get(i).getEntry().name;
			for (String serverEntry : typeNames)
			{
				if (serverEntry.equals(entry))
				{
					xVals.add(serverEntry);
					break;
				}
			}
		}
		

		com.github.mikephil.charting.data.r dataSet = new com.github.mikephil.charting.data.r(yVals1, "");
		dataSet.b(2f);
		dataSet.c(5f);
		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int c : com.github.mikephil.charting.i.a.e)
			colors.add(c);

		for (int c : com.github.mikephil.charting.i.a.b)
			colors.add(c);

		for (int c : com.github.mikephil.charting.i.a.d)
			colors.add(c);

		for (int c : com.github.mikephil.charting.i.a.a)
			colors.add(c);

		for (int c : com.github.mikephil.charting.i.a.c)
			colors.add(c);

		colors.add(com.github.mikephil.charting.i.a.a());

		dataSet.a(colors);
		com.github.mikephil.charting.data.q data = new com.github.mikephil.charting.data.q(xVals, dataSet);
		data.a(new com.github.mikephil.charting.d.e());
		data.a(11f);
		data.b(Color.WHITE);
		// setData followed by invalidate redraws the chart with the new slices.
		pieChart.setData(data);

		pieChart.a((com.github.mikephil.charting.e.d[]) null);
		pieChart.invalidate();

	}
	
	
	
	final void loadFolder()
	{
		// FolderLoadTask reads selectedPosition on the new thread, so it must still point at the
		// folder when the task runs.
		new Thread(new FolderLoadTask(this)).start();
	}
	
	public void addFolderStats(List<RemoteFile> jobs)
	{
		// statistics are counted anew for each folder shown
		totalSize = 0;
		pieItems.clear();
		for (RemoteFile fileEntry : jobs)
		{
			totalSize+=fileEntry.size;
			// Block sizes come from a DistributionInfo built from the file's mode, block count and
			// size, as in showFileInfo.
			DistributionInfo distribution = new DistributionInfo((int) fileEntry.mode, 1, 4, fileEntry.blocks.size(), fileEntry.size);
			
			for (int i = 0; i < fileEntry.blocks.size(); i++)
			{
				FileBlock block = fileEntry.blocks.get(i);
				boolean merged = false;
				
				// Blocks are merged by the identity of their server object, not by name; the first
				// block on a new server creates its item. Two files each split across servers A
				// and B give two items, each summing that server's blocks.
				for (UsageItem pieItem : pieItems)
				{
					if (pieItem.getEntry() == block.server)
					{
						pieItem.addSize(distribution.getBlockSize(i));
						merged = true;
						break;
					}
				}
	
				if (!merged)
				{
					UsageItem item = new UsageItem();
					item.setEntry(block.server);
					item.addSize(distribution.getBlockSize(i));
					pieItems.add(item);
				}
	
			}
		}
		// A charting failure is caught so the size and file-count texts below are still set.
		try
		{
			updatePieChart(this.pieItems);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		this.folderSizeText.setText(FormatUtil.formatSize(totalSize));
		// This shows the number of files in the folder, not the number of blocks.
		this.folderFileSizeText.setText(""+jobs.size());
	}
}
