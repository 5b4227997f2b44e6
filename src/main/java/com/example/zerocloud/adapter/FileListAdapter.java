/*
 * Backs a file list: getView draws each entry with a folder icon, an extension icon or a
 * thumbnail, plus its date and size, and wires each row's action buttons to small listener classes
 * that store the row in selectedPosition and call back into this adapter. selectedPosition is the
 * shared state: it marks the single expanded row and is the row that the rename, delete, info and
 * folder-load actions work on, with -1 meaning none. The rename, delete, file-info and folder-info
 * dialogs are built on first use and then reused. Folder statistics load on a worker thread, come
 * back through a Handler and are shown as totals and a pie chart of bytes per block server.
 */
package com.example.zerocloud.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.example.zerocloud.prot.crypto.ChannelDistributor;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.LoadingDialog;
import com.example.zerocloud.ui.fileshare.SetFileShareInfoActivity;
import com.example.zerocloud.ui.graphical.UsageItem;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.imageloader.BitmapLoader;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.example.zerocloud.prot.model.FileBlock;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.entity.ServerInfo;

/**
 * 文件列表适配器
 */
@SuppressLint("DefaultLocale")
public class FileListAdapter extends BaseAdapter {
    Context context;
    /**
     * The displayed list is held by reference, not copied, so the caller's changes appear after
     * notifyDataSetChanged.
     */
    List<FileEntry> items;
    /**
     * Server names, sorted in the constructor, used as pie-slice labels; a server whose name is
     * missing here gets no label.
     */
    List<String> fileTypeNames;

    // =========================
    // UI 状态
    // =========================
    private Animation itemInAnimation = null;
    Fragment_list fragmentList = null;
    /**
     * Index into items of the expanded row and the target of rename, delete, info and folder load;
     * -1 means no row.
     */
    int selectedPosition = -1;

    View renameView = null;
    View deleteView = null;
    View hintView = null;
    View fileInfoView = null;

    Dialog renameDialog;
    EditText renameEditText;
    ImageView renameClearButton;
    TextView renameOkButton;
    TextView renameCancelButton;

    Dialog deleteDialog;
    TextView deleteTextView;
    TextView deleteOkButton;
    TextView deleteCancelButton;

    Dialog fileInfoDialog;
    FileInfoAdapter fileInfoAdapter;
    GridView fileInfoGrid;
    ImageView fileInfoOkButton;

    Dialog folderInfoDialog;
    View folderInfoView;
    TextView totalSizeText;
    TextView fileCountText;
    TextView folderTitleText;
    PieChart pieChart;
    ImageView folderInfoOkButton;

    PopupWindow popupWindow;
    boolean popupShowing = false;

    // =========================
    // 数据与资源
    // =========================
    List<FileEntry> sourceItems = SelectionRegistry.getSelectedEntries();
    /**
     * -2 is WRAP_CONTENT in both directions, so the rename and delete dialogs size themselves to
     * their content.
     */
    ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(-2, -2);
    ViewGroup.LayoutParams dialogParams = null;

    List<String> imageExtensions = new ArrayList<String>();
    List<String> videoExtensions = new ArrayList<String>();

    /**
     * One list reused for every download request: startDownload clears it and refills it with a
     * single entry on each call.
     */
    ArrayList<FileEntry> selectedItems = new ArrayList<FileEntry>();
    String fullName = "";
    String baseName = "";
    String extension = "";

    // =========================
    // 工具与缓存
    // =========================
    ChatDatabase cacheManager;

    BitmapLoader thumbnailLoader;
    LoadingDialog loadingDialog;

    /**
     * Bytes per server for the folder being shown, rebuilt by updateFolderStats; it is created
     * when the folder dialog is first built, so it is null until showFolderInfo has run.
     */
    List<UsageItem> usageItems;

    /**
     * Sum of file sizes in the current folder, used as the denominator for the pie percentages.
     */
    private long totalSize = 0;

    /**
     * Built with the no-argument Handler constructor, so FolderHandler runs on the Looper of the
     * thread that constructs the adapter, while FolderLoadRunnable posts to it from its worker
     * thread.
     */
    Handler handler = new FolderHandler(this);
    List<FileEntry> filteredItems;

    // =========================
    // 构造函数
    // =========================
    public FileListAdapter(Context context, List<FileEntry> items, Fragment_list fragment,
            LoadingDialog loadingDialog, BaseActivity.CollatorComparator comparator, BitmapLoader loader) {
        this.context = context;
        this.items = items;
        this.fragmentList = fragment;
        this.loadingDialog = loadingDialog;
        this.thumbnailLoader = loader;

        this.cacheManager = UILApplication.database;

        initExtensionLists();

        filteredItems = new ArrayList<FileEntry>();
        hintView = View.inflate(context, R.layout.dialog_hint, null);

        itemInAnimation = AnimationUtils.loadAnimation(context, R.anim.item_in);
        itemInAnimation.setAnimationListener(new ItemInAnimationListener(this));

        try {
            // The folder-info dialog takes 90% of the screen width and 80% of its height, so
            // 1080×1920 gives 972×1536; if reading the current activity's metrics throws, a fixed
            // 200×300 is used instead.
            dialogParams = new ViewGroup.LayoutParams(
                    BaseActivity.currentInstance.displayMetrics.widthPixels * 9 / 10,
                    BaseActivity.currentInstance.displayMetrics.heightPixels * 8 / 10);
        } catch (Exception e) {
            e.printStackTrace();
            dialogParams = new ViewGroup.LayoutParams(200, 300);
        }

        List<ServerInfo> serverInfos = null;
        try {
            // A failure here is only logged and leaves serverInfos null, which results in an empty
            // fileTypeNames list.
            serverInfos = UILApplication.getInstance().sessionConfig.getServerList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (serverInfos != null) {
            Collections.sort(serverInfos, comparator);
        }

        // fileTypeNames has no initializer, so this branch always runs in the constructor.
        if (fileTypeNames == null) {
            fileTypeNames = new ArrayList<String>();
            if (serverInfos != null) {
                for (ServerInfo info : serverInfos) {
                    fileTypeNames.add(info.getName());
                }
            }
        }
    }

    /**
     * Extensions are lower-case and have no dot; getView lower-cases each name's extension before
     * matching against them.
     */
    private void initExtensionLists() {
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

    // =========================
    // 列表渲染
    // =========================
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is recycled through the ViewHolder tag, so every row-dependent state below
        // must be set on both branches, not only when it applies.
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_filelist, null);
            vh = new ViewHolder();

            vh.thumbnail = (ImageView) convertView.findViewById(R.id.item_iv);
            vh.downloadingIcon = (ImageView) convertView.findViewById(R.id.item_downloading);
            vh.downloadAnimation = (AnimationDrawable) vh.downloadingIcon.getDrawable();

            vh.fileStateIcon = (ImageView) convertView.findViewById(R.id.item_filestate);
            vh.fileNameText = (TextView) convertView.findViewById(R.id.item_filename);
            vh.timeText = (TextView) convertView.findViewById(R.id.item_time);
            vh.sizeText = (TextView) convertView.findViewById(R.id.item_size);

            vh.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
            vh.checkIcon = (ImageView) convertView.findViewById(R.id.item_check);

            vh.detailLayout = (LinearLayout) convertView.findViewById(R.id.item_ll);
            vh.renameButton = (LinearLayout) convertView.findViewById(R.id.item_rename);
            vh.moveButton = (LinearLayout) convertView.findViewById(R.id.item_move);
            vh.downButton = (LinearLayout) convertView.findViewById(R.id.item_down);
            vh.deleteButton = (LinearLayout) convertView.findViewById(R.id.item_delete);
            vh.infoButton = (LinearLayout) convertView.findViewById(R.id.item_info);
            // Bound only when the row view is first created, because this action does not depend
            // on position.
            convertView.findViewById(R.id.item_fileshare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SetFileShareInfoActivity.class));
                }
            });

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The position-bound listeners are rebuilt on every call because a recycled view may now
        // show a different row; keeping the old ones would act on the wrong entry.
        vh.detailLayout.setVisibility(View.GONE);
        vh.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        vh.renameButton.setOnClickListener(new RenameClickListener(this, position));
        vh.downButton.setOnClickListener(new FolderDownloadClickListener(this, position));
        vh.moveButton.setOnClickListener(new ItemSelectClickListener(this, position));
        vh.itemLayout.setOnClickListener(new ExpandClickListener(this, vh, position));
        vh.infoButton.setOnClickListener(new InfoClickListener(this, position));

        // Only the row at selectedPosition shows its action panel and checked icon, so at most one
        // row is expanded at a time.
        if (position == selectedPosition) {
            vh.detailLayout.setVisibility(View.VISIBLE);
            vh.checkIcon.setImageResource(R.drawable.fragment_item_cked);
        } else {
            vh.detailLayout.setVisibility(View.GONE);
            vh.checkIcon.setImageResource(R.drawable.fragment_item_ck);
        }

        FileEntry item = items.get(position);
        // The downloading animation runs only for entries with selected set whose info is marked
        // downloading; every other row stops it, since a recycled view may still be animating.
        if (item.selected) {
            if (item.info.downloading) {
                vh.downloadingIcon.setVisibility(View.VISIBLE);
                vh.downloadAnimation.start();
            } else {
                vh.downloadingIcon.setVisibility(View.GONE);
                vh.downloadAnimation.stop();
            }

        } else {
            vh.downloadingIcon.setVisibility(View.GONE);
            vh.downloadAnimation.stop();
        }

        // Entries with selected false are drawn as folders with no size; the rest are drawn as
        // files with a size and an icon chosen by extension.
        if (!item.isSelected()) {
            vh.thumbnail.setImageResource(R.drawable.folder);
            vh.timeText.setText(DateFormatter.formatDateTime(item.getModifiedDate()));
            vh.sizeText.setText("");
            vh.fileStateIcon.setVisibility(View.GONE);
        } else {
            vh.thumbnail.setImageResource(R.drawable.file_default);
            vh.timeText.setText(DateFormatter.formatDateTime(item.getModifiedDate()));
            vh.sizeText.setText(FormatUtil.formatSize(item.getInfo().size));

            // The extension is the text after the last dot, lower-cased: " Photo.JPG " becomes
            // "jpg", and the drawable looked up is "file_jpg". A name without a dot keeps the
            // default file icon.
            String str = item.getName().trim();
            if (str.lastIndexOf(".") != -1) {
                str = str.substring(str.lastIndexOf(".") + 1).toLowerCase();

                try {
                    // getIdentifier returns 0 when no such drawable exists, which sends the row to
                    // the default icon further down.
                    int rid = context.getResources().getIdentifier("file_" + str, "drawable",
                            context.getPackageName());
                    // 关联本地下载记录；本地文件已不存在时删除该记录
                    for (int j = 0; j < Fragment_list.cachedFiles.size(); j++) {
                        // A cached record matches when its position equals the entry's offset, and
                        // its URL becomes the entry's description, used as the local path for
                        // thumbnails.
                        if (item.offset != Fragment_list.cachedFiles.get(j).getPosition()) {
                            continue;
                        }
                        item.setDescription(Fragment_list.cachedFiles.get(j).getUrl());
                        if (!new File(item.getDescription()).exists()) {
                            cacheManager.deleteNetFile(
                                    UILApplication.getInstance().sessionConfig.getCurrentUser().id, item.offset);
                            fragmentList.sortLocalFiles();
                            // Clearing the description stops the thumbnail loader from reading a
                            // path that no longer exists; the loop ends there.
                            item.setDescription("");
                            break;
                        }
                    }
                    // Thumbnails are tried only when the extension has its own icon; images and
                    // videos use a loaded bitmap and fall back to that icon when loadBitmap
                    // returns null, and only videos show the state icon.
                    if (rid > 0) {
                        if (imageExtensions.contains(str)) {
                            Bitmap bmp = thumbnailLoader.loadBitmap(this, item.offset, 0L, item.getDescription(),
                                    item.getName());
                            if (bmp != null) {
                                vh.thumbnail.setImageBitmap(bmp);
                            } else {
                                vh.thumbnail.setImageResource(rid);
                            }
                            vh.fileStateIcon.setVisibility(View.GONE);

                        } else if (videoExtensions.contains(str)) {
                            Bitmap bmp = thumbnailLoader.loadBitmap(this, item.offset, 0L, item.getDescription(),
                                    item.getName());
                            if (bmp != null) {
                                vh.thumbnail.setImageBitmap(bmp);
                            } else {
                                vh.thumbnail.setImageResource(rid);
                            }
                            vh.fileStateIcon.setVisibility(View.VISIBLE);

                        } else {
                            vh.thumbnail.setImageResource(rid);
                            vh.fileStateIcon.setVisibility(View.GONE);
                        }
                    } else {
                        vh.thumbnail.setImageResource(R.drawable.file_default);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        vh.fileNameText.setText(item.getName());

        return convertView;
    }

    /**
     * Caches the row's child views in the view tag so that recycled rows skip findViewById;
     * downloadAnimation is the drawable of downloadingIcon and is started or stopped with it.
     */
    public class ViewHolder {
        ImageView thumbnail;

        TextView fileNameText;
        TextView timeText;
        TextView sizeText;
        ImageView downloadingIcon;
        AnimationDrawable downloadAnimation;

        RelativeLayout itemLayout;
        ImageView checkIcon;

        ImageView fileStateIcon;

        LinearLayout detailLayout;
        LinearLayout renameButton;
        LinearLayout moveButton;
        LinearLayout downButton;
        LinearLayout deleteButton;
        public LinearLayout infoButton;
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
        // Ids are simply positions, so they do not stay with an entry when the list changes.
        return position;
    }

    // =========================
    // UI 状态辅助
    // =========================
    public boolean isPopupShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupShowing = true;
        }
        return popupShowing;
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    // =========================
    // 业务操作：下载
    // =========================
    public void startDownload(int i) {
        // While syncing, a download is refused and the timeout hint is shown when no space is left
        // and FormatUtil.isExpired holds for the active count and counter.
        if (UILApplication.getInstance().isSyncing) {
            if (!UILApplication.getInstance().hasSpaceLeft()
                    && FormatUtil.isExpired(UILApplication.getInstance().activeCount,
                            UILApplication.getInstance().counter)) {
                fragmentList.showTimeoutHint(-1, true, true);
                return;
            }
        }

        // Entries with selected false are treated as folders here; they cannot be downloaded, so
        // the user gets a toast and the operation menu closes.
        if (!items.get(i).selected) {
            ToastUtil.showToast(context, context.getString(R.string.gp_toast_notSupport_downFolder));
            fragmentList.hideOperationMenu();
            return;
        }

        // An entry whose info is already in GlobalState.remoteFiles, matched by equals, is ignored
        // with no feedback.
        if (GlobalState.remoteFiles.contains(items.get(i).info)) {
            return;
        }

        // The flag is set before the hand-off so that the next getView shows this row's
        // downloading animation.
        items.get(i).info.downloading = true;
        selectedItems.clear();
        selectedItems.add(items.get(i));
        fragmentList.sendToTranslate(selectedItems);
    }

    // =========================
    // 重命名对话框
    // =========================
    public void showRenameDialog() {
        // Uses the row stored by RenameClickListener. The name is split at its last dot:
        // "a.tar.gz" gives base "a.tar" and extension ".gz", while "README" gives an empty
        // extension; only the base goes into the edit box, and both parts are kept in fields.
        fullName = items.get(selectedPosition).getName();

        if (fullName.lastIndexOf(".") == -1) {
            baseName = fullName;
            extension = "";
        } else {
            baseName = fullName.substring(0, fullName.lastIndexOf("."));
            extension = fullName.substring(fullName.lastIndexOf("."));
        }

        // Built once and reused; later shows only reset the text.
        if (renameDialog == null) {
            renameView = View.inflate(context, R.layout.dialog_rename, null);
            renameDialog = new Dialog(context, R.style.FullHeightDialog);
            renameDialog.setContentView(renameView, wrapParams);

            renameEditText = (EditText) renameView.findViewById(R.id.dialog_rename_et);
            renameClearButton = (ImageView) renameView.findViewById(R.id.dialog_rename_clear);
            renameOkButton = (TextView) renameView.findViewById(R.id.dialog_rename_ok);
            renameCancelButton = (TextView) renameView.findViewById(R.id.dialog_rename_cancel);
            renameEditText.requestFocus();

            renameClearButton.setOnClickListener(new ClearTextClickListener(this));
            renameOkButton.setOnClickListener(new RenameConfirmClickListener(this));
            renameCancelButton.setOnClickListener(new RenameCancelListener(this));
        }
        renameEditText.setText(baseName);
        renameDialog.show();

        BaseActivity.scheduleDelayedTask(context);
    }

    // =========================
    // 文件信息
    // =========================
    public void showFileInfo(int position) {
        com.example.zerocloud.prot.model.FileEntry entry = items.get(position).info;
        // A zero-size file gets a toast instead of the dialog, and the row is collapsed.
        if (entry.size == 0) {
            ToastUtil.showToast(context, context.getString(R.string.gp_toast_filesize0));
            selectedPosition = -1;
            notifyDataSetChanged();
            return;
        }

        // The dialog is built once, so the column count is set only here, from the first entry
        // shown: more than 2 blocks gives 3 columns, otherwise 2.
        if (fileInfoDialog == null) {
            fileInfoAdapter = new FileInfoAdapter(context);
            fileInfoView = View.inflate(context, R.layout.activity_fileinfo, null);
            fileInfoDialog = new Dialog(context, R.style.FullHeightDialog);
            fileInfoDialog.setContentView(fileInfoView);

            fileInfoGrid = (GridView) fileInfoView.findViewById(R.id.fileinfo_gridview);
            fileInfoOkButton = (ImageView) fileInfoView.findViewById(R.id.fileinfo_ok);

            if (entry.blocks.size() > 2) {
                fileInfoGrid.setNumColumns(3);
            } else {
                fileInfoGrid.setNumColumns(2);
            }

            fileInfoGrid.setAdapter(fileInfoAdapter);

            fileInfoOkButton.setOnClickListener(new FileInfoOkListener(this));
        }
        // If the ChannelDistributor constructor throws, channels stays null and is still passed to
        // setData together with the block list.
        ChannelDistributor channels = null;
        try {
            channels = new ChannelDistributor((int) entry.scheme, 1, 4, entry.blocks.size(), entry.size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fileInfoAdapter.setData(entry.blocks, channels);
        fileInfoDialog.show();
    }

    // =========================
    // 文件夹信息
    // =========================
    public void showFolderInfo(FileEntry2 entry) {
        // Built once: the pie-chart setup, including its 1400 ms Y animation, runs only on this
        // first build, while the title is set again on every call.
        if (folderInfoDialog == null) {
            folderInfoView = View.inflate(context, R.layout.activity_folderinfo, null);
            folderInfoDialog = new Dialog(context, R.style.FullHeightDialog);
            folderInfoDialog.setContentView(folderInfoView, dialogParams);

            totalSizeText = (TextView) folderInfoView.findViewById(R.id.namespace_size);
            fileCountText = (TextView) folderInfoView.findViewById(R.id.namespace_filesize);

            folderTitleText = (TextView) folderInfoView.findViewById(R.id.folderinfo_title);
            pieChart = (PieChart) folderInfoView.findViewById(R.id.piechart);
            folderInfoOkButton = (ImageView) folderInfoView.findViewById(R.id.fileinfo_ok);
            folderInfoOkButton.setOnClickListener(new FolderInfoOkListener(this));

            // Created here, so updateFolderStats must run after this method, which is the order
            // FolderHandler uses.
            usageItems = new ArrayList<UsageItem>();

            pieChart.setUsePercentValues(true);
            pieChart.setDescription("");

            pieChart.setExtraOffsets(5f, 10f, 5f, 5f);

            pieChart.setDragDecelerationFrictionCoef(0.95f);

            pieChart.setDrawHoleEnabled(true);
            pieChart.setHoleColorTransparent(true);

            pieChart.setTransparentCircleColor(Color.WHITE);
            pieChart.setTransparentCircleAlpha(110);

            // Radii of 0 for the hole and the transparent circle draw a full pie even though the
            // hole is enabled.
            pieChart.setHoleRadius(0f);
            pieChart.setTransparentCircleRadius(0f);

            pieChart.setDrawCenterText(true);

            pieChart.setRotationAngle(0);
            pieChart.setRotationEnabled(true);
            pieChart.setHighlightPerTapEnabled(true);
            pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        }
        folderTitleText.setText(entry.name);
        folderInfoDialog.show();
    }

    // =========================
    // 删除确认
    // =========================
    public void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteView = View.inflate(context, R.layout.dialog_delete, null);
            deleteDialog = new Dialog(context, R.style.FullHeightDialog);
            deleteDialog.setContentView(deleteView, wrapParams);

            deleteTextView = (TextView) deleteView.findViewById(R.id.dialog_delete_text);
            deleteOkButton = (TextView) deleteView.findViewById(R.id.dialog_delete_ok);
            deleteCancelButton = (TextView) deleteView.findViewById(R.id.dialog_delete_cancel);

            deleteOkButton.setOnClickListener(new DeleteConfirmListener(this));
            deleteCancelButton.setOnClickListener(new DeleteCancelListener(this));
        }

        // The prompt wording depends on the entry's selected flag, the same flag
        // DeleteConfirmListener uses to choose between deleting a file and deleting a folder.
        if (items.get(selectedPosition).selected) {
            deleteTextView.setText(context.getString(R.string.gp_text_deletefile_sure));
        } else {
            deleteTextView.setText(context.getString(R.string.gp_text_deletefolder_sure));
        }

        deleteDialog.show();
    }

    /**
     * Each slice except the last is its server's share of totalSize in percent; the last slice is
     * 100 minus the others, so the slices always add up to 100. For example, shares of 50.3 and
     * 30.2 give a last slice of 19.5. Values are read from the usageItems field, which is the same
     * list updateFolderStats passes in.
     */
    private void updatePieChart(List<UsageItem> usageItems) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < usageItems.size(); i++) {
            if (i == usageItems.size() - 1) {
                float lastPercent = 1.0f * 100;
                for (Entry entry : yVals1) {
                    lastPercent -= entry.getVal();
                }
                yVals1.add(new Entry(lastPercent, i));
            } else {
                yVals1.add(
                        new Entry(FormatUtil.percentageFloat(this.usageItems.get(i).size, totalSize),
                                i));
            }
        }

        // Labels are the server names of usageItems that appear in fileTypeNames, in usageItems
        // order.
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < this.usageItems.size(); i++) {
            String typeInfo = this.usageItems.get(i).getEntry().name;
            for (String typeName : fileTypeNames) {
                if (typeName.equals(typeInfo)) {
                    xVals.add(typeName);
                    break;
                }
            }
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");

        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        // The palette joins several ColorTemplate sets plus holo blue, so neighbouring slices get
        // different colours.
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : com.github.mikephil.charting.utils.ColorTemplate.VORDIPLOM)
            colors.add(c);

        for (int c : com.github.mikephil.charting.utils.ColorTemplate.JOYFUL)
            colors.add(c);

        for (int c : com.github.mikephil.charting.utils.ColorTemplate.COLORFUL)
            colors.add(c);

        for (int c : com.github.mikephil.charting.utils.ColorTemplate.LIBERTY)
            colors.add(c);

        for (int c : com.github.mikephil.charting.utils.ColorTemplate.PASTEL)
            colors.add(c);

        colors.add(com.github.mikephil.charting.utils.ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new com.github.mikephil.charting.formatter.PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        pieChart.setData(data);

        // Passing null clears any slice still highlighted from a previous folder.
        pieChart.highlightValues((com.github.mikephil.charting.highlight.Highlight[]) null);

        pieChart.invalidate();
    }

    /**
     * Loads the selected folder off the calling thread; FolderLoadRunnable reports back through
     * handler, and FolderHandler then shows the result.
     */
    final void startFolderLoad() {
        new Thread(new FolderLoadRunnable(this)).start();
    }

    public void updateFolderStats(List<com.example.zerocloud.prot.model.FileEntry> dataItems) {
        // 每次只统计当前文件夹
        totalSize = 0;
        // Both totals are reset first so that values from a folder shown earlier do not add up.
        usageItems.clear();
        for (com.example.zerocloud.prot.model.FileEntry entry : dataItems) {
            totalSize += entry.size;

            // For block index i, channels.getTarget(i) is the amount credited to that block's
            // server.
            ChannelDistributor channels = new ChannelDistributor((int) entry.scheme, 1, 4, entry.blocks.size(),
                    entry.size);
            boolean isAdded;
            for (int i = 0; i < entry.blocks.size(); i++) {
                FileBlock block = entry.blocks.get(i);
                isAdded = false;
                // Blocks are grouped by server reference (==), not by equals, and each new server
                // gets its own UsageItem. For example, blocks on servers A, B, A give two items,
                // with A holding the targets of blocks 0 and 2.
                for (UsageItem item : usageItems) {
                    if (item.getEntry() == block.server) {
                        item.addSize(channels.getTarget(i));
                        isAdded = true;
                        break;
                    }
                }
                if (!isAdded) {
                    UsageItem item = new UsageItem();
                    item.setEntry(block.server);
                    item.addSize(channels.getTarget(i));
                    usageItems.add(item);
                }
            }
        }

        // A chart failure is only logged, so the total-size and count texts below are still
        // updated.
        try {
            updatePieChart(usageItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        totalSizeText.setText(FormatUtil.formatSize(totalSize));
        fileCountText.setText("" + dataItems.size());
    }

    /**
     * Collapses the expanded row and redraws the list.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

}
