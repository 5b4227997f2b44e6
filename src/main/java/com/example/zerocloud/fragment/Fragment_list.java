/*
 * Shows the user's cloud folder as a pull-to-refresh list and drives the top bar, sorting,
 * selection, delete, move, rename, new-folder, download and open actions on it. Server work is
 * queued on socketManager as task and callback objects that receive this fragment and call back
 * into its public methods. Listing methods rebuild the shared displayItems list from a FileEntry's
 * state.folders and state.files, folders first and then files, each sorted by itemComparator.
 * Static fields (instance, rootFolder, selectedFolder, pendingFiles, cachedFiles) and the public
 * moveItems field share state with other screens. onCreateView must inflate rootView before
 * onActivityCreated runs initViews, which reads getView().
 */
package com.example.zerocloud.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.FileListAdapter;
import com.example.zerocloud.adapter.FileListAdapter3;
import com.example.zerocloud.adapter.SelectActionPopup;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.cache2.FileSharer;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.prot.message.ExtendedResponse;
import com.example.zerocloud.prot.message.ServerEntryPacket;
import com.example.zerocloud.prot.message.TotalsResponse;
import com.example.zerocloud.prot.notify.FileOperations;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.refreshview.XListView;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.ChoiceServerActivity;
import com.example.zerocloud.ui.MoveFileDialog;
import com.example.zerocloud.ui.SearchActivity;
import com.example.zerocloud.ui.SettingActivity;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.ColorTabStrip;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FileOpener;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.TransferConverter;
import com.example.zerocloud.utils.crypto.FileEncryptor;
import com.example.zerocloud.utils.imageloader.BitmapLoader;
import com.example.zerocloud.view.CircleImageView;
import com.example.zerocloud.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import com.example.zerocloud.prot.model.FileEntry2;

/**
 * One onClick serves every top-bar control that initViews registers, and it switches on the view
 * id.
 */
@SuppressLint({ "SdCardPath", "DefaultLocale", "ValidFragment" })
public class Fragment_list extends BaseFragment implements View.OnClickListener {
    private CircleImageView headImage;// 用户头像
    private ImageView scanButton;// 扫描
    private ImageView moreButton;
    private ImageView sortButton;// 排序操作
    private ImageView pkgButton;// 新建客户群
    private ImageView searchButton;// 搜索
    private LinearLayout networkLayout;// 无网络界面
    LinearLayout operationLayout;
    private Button setButton;

    private View newPkgView;
    Dialog newPkgDialog;// 新建客户群
    EditText newPkgEdit;
    private ImageView newPkgClear;
    private TextView newPkgOk;
    private TextView newPkgCancel;

    // Taken from the application in initViews; the user id used for database lookups, the download
    // folder and the preference flag comes from here.
    ProtocolClient session;// 数据信息保存对象

    RelativeLayout topLayout;
    // Labels for the two entries of the sort popup; index 0 is the time entry and index 1 is the
    // name entry.
    private final int sortByTimeMode = 0;
    private final int sortByNameMode = 1;
    GroupPopupMenu sortDialog;// 排序弹出框
    private final int viewModeList = 0;
    private final int viewModeGrid = 1;
    SelectActionPopup moreMenuAdapter;

    XListView listView;// 下拉刷新
    FileListAdapter listAdapter;// 文件界面适配器
    FileListAdapter3 searchAdapter;

    // Filled by loadPackageList with the current folder's subfolders before NewFolderNameTask
    // runs.
    List<FileEntry2> folderFiles;// 文件夹
    // Folder that hideOperationMenu and the "more" button rebuild the list from.
    public static FileEntry rootFolder;
    FileEntry2 newFolderTarget;
    boolean deleting;

    FileEntry2 lastFolder;
    // Replaced by a new list each time a batch is handed to Fragment_translate, so earlier batches
    // are not appended to.
    public static List<com.example.zerocloud.prot.model.FileEntry> pendingFiles;// 待处理文件
    int selectedCount = 0;
    int totalCount = 0;

    // Set in initViews, so it stays null until this fragment has built its views.
    public static Fragment_list instance;
    private View rootView = null;

    FileOperations operationState = null;

    int restDays;
    PrefStore prefs;

    TotalsResponse listRequest;

    public static FileEntry selectedFolder;
    private HorizontalScrollView pathScrollView = null;// 路径框滚动控件
    ColorTabStrip pathBar = null;// 路径控制类
    private ViewGroup pathContainer = null;// 路径框
    BitmapLoader imageLoader;// 缩略图加载类
    List<FileEntry> displayItems = new ArrayList<FileEntry>();// 显示数据
    public List<FileEntry> moveItems = new ArrayList<FileEntry>();// 移动数据
    List<String> imageSuffixes;// 图片后缀名

    // First visible row to return to; it is applied only when restoreScroll is set, or by
    // showFolder.
    int scrollPosition = 0;// 滚动定位
    List<FileEntry> allItems;
    ExtendedResponse pkgRequest;
    // One-shot flag: after refreshList or showFolder applies scrollPosition, it is reset to false.
    boolean restoreScroll = false;

    long lastBackPress;
    boolean loadingMore = false;

    public ServerEntryPacket pkgClient;

    private ChatDatabase dbHelper;// 数据库专用类
    boolean sortEnabled = true;

    // Local transfer records for the current user, newest file on disk first once sortLocalFiles
    // has run.
    public static ArrayList<TransferTask> cachedFiles;
    // Scratch lists reused by refreshList for the folder part and the file part; showFolder uses
    // its own local lists instead.
    private ArrayList<FileEntry> folders = new ArrayList<FileEntry>();
    private ArrayList<FileEntry> files = new ArrayList<FileEntry>();

    ItemComparator itemComparator = null;
    private FileTimeComparator fileTimeComparator = null;

    // Attached to rootView in onCreateView so that key presses on the fragment reach
    // BackKeyListener2.
    private View.OnKeyListener keyListener = new BackKeyListener2(this);

    // Progress counters shown in the deletion message; a batch delete sets the total to the batch
    // size, a single delete sets it to 1.
    int deletedCount = 0;
    int deleteTotal = 0;

    // Receives messages 10 and 11 from scrollToEdge 200 ms after the jump.
    @SuppressLint("HandlerLeak")
    Handler scrollHandler = new FragmentListHandler(this);

    // Set the first time the fragment is visible while added; it stays true after that.
    private boolean hasLoaded = false;

    // Static entry that lets the helper classes run processFile on a given fragment.
    static void access$400(Fragment_list fragment, FileEntry item) {
        fragment.processFile(item);
    }

    /*
     * -----------------------初始化数据------------------------------------
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The suffix list is built before the views, because isImageFile reads it.
        // setUserVisibleHint(true) here also sets hasLoaded, since the fragment is already added.
        super.onActivityCreated(savedInstanceState);
        setUserVisibleHint(true);
        initImageSuffixes();//初始化图片后缀名
        initViews();// 初始化控件
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_pan, null);// 布局

        // A view only receives key events while it holds focus, so both focus modes are enabled
        // before the key listener is attached.
        rootView.setFocusable(true);// 布局获取焦点
        rootView.setFocusableInTouchMode(true);// 布局在触摸有效模式获取焦点
        rootView.setOnKeyListener(keyListener);//监听布局的按键事件

        return rootView;
    }

    /**
     * 初始化图片后缀名
     */
    private void initImageSuffixes() {
        // Built once and kept; isImageFile lower-cases the extension before the lookup, so the
        // entries are lower case.
        if (imageSuffixes == null) {
            imageSuffixes = new ArrayList<String>();
            imageSuffixes.add("jpeg");
            imageSuffixes.add("jpg");
            imageSuffixes.add("png");
            imageSuffixes.add("gif");
            imageSuffixes.add("bmp");
        }
    }

    // socketManager comes from BaseFragment; this only queues the task, and ListLoadCallback
    // reports back to this fragment.
    public void loadProfile() {
        socketManager.addTask(new ListLoadCallback(this));
    }

    public void reloadFromRoot() {
        // Emptied in place rather than replaced, so the ColorTabStrip built next by refreshPathBar
        // gets the same list object that the fragment keeps filling.
        if(allItems!=null){
            allItems.clear();
        }
        socketManager.addTask(new ListRefreshCallback(this));
        refreshPathBar();
    }

    public void loadRootFolder() {
        socketManager.addTask(new LoadRootTask(this));
    }

    /**
     * 刷新目录框数据
     */
    public void refreshPathBar() {
        // A new strip is built on each call over the shared allItems list, replacing the previous
        // one and its listener.
        pathBar = new ColorTabStrip(getActivity(), pathContainer,pathScrollView, allItems);
        pathBar.setOnTabSelectListener(new EmptyLoadListener(this));
        pathBar.selectable = false; // a tap opens no folder, so it trims no tab: Back pops one per level
    }

    /**
     * 进入客户群
     *
     * @param target
     *            目标文件夹
     */
    public void navigatePath(FileEntry target) {
        // The path bar handles the selection; this method adds nothing of its own.
        pathBar.notifySelected(target);
    }

    // Loading the folder is done by LoadPathTask on the socket queue.
    public void openFolder(FileEntry2 folder) {
        socketManager.addTask(new LoadPathTask(this, folder));
    }

    public void initViews() {
        // The dialog stays up until a callback dismisses it; loadHomeData sets the same message
        // again.
        loadingDialog.setMessage(getActivity().getString(R.string.gp_text_gettingdata));// 设置数据提示框
        loadingDialog.show();// 开启数据加载提示框

        // The shared application session; every later user-id lookup in this fragment reads it.
        session = UILApplication.getInstance().sessionConfig;

        itemComparator = new ItemComparator();
        // Published before any task is queued, because other screens such as the move dialog reach
        // the fragment through this field.
        instance = this;

        // A fresh list each time the views are built; sortLocalFiles fills it a few steps later.
        cachedFiles = new ArrayList<TransferTask>();
        prefs = new PrefStore(getActivity());

        operationState = new FileOperations(session);

        imageLoader = new BitmapLoader();

        dbHelper = ChatDatabase.getInstance(getActivity());// 数据库操作类

        allItems = new ArrayList<FileEntry>();
        // The path views come from the fragment's own layout through getView(), while the top-bar
        // controls below are looked up in the activity window.
        pathScrollView = (HorizontalScrollView) getView().findViewById(R.id.file2_horscrollview);// 根目录滚动布局
        pathContainer = (ViewGroup) getView().findViewById(R.id.file2_framelayout);// 路径管理布局
        topLayout = (RelativeLayout) getView().findViewById(R.id.fragmentpan_ll1);// 顶部布局

        pendingFiles = new ArrayList<com.example.zerocloud.prot.model.FileEntry>();

        headImage = (CircleImageView) getActivity().findViewById(R.id.fragmentpan_head);// 头像控件
        scanButton = (ImageView) getActivity().findViewById(R.id.fragmentpan_scan);
        moreButton = (ImageView) getActivity().findViewById(R.id.fragmentpan_ckmore);
        sortButton = (ImageView) getActivity().findViewById(R.id.fragmentpan_sort);
        pkgButton = (ImageView) getActivity().findViewById(R.id.fragmentpan_pkg);
        searchButton = (ImageView) getActivity().findViewById(R.id.fragmentpan_search);
        networkLayout = (LinearLayout) getActivity().findViewById(R.id.hasNetwork);
        operationLayout = (LinearLayout) getActivity().findViewById(R.id.fragmentpan_layout);
        setButton = (Button) getActivity().findViewById(R.id.fragmentpan_set);

        headImage.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        pkgButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        networkLayout.setOnClickListener(this);
        setButton.setOnClickListener(this);

        // 排序监听器
        sortDialog = new GroupPopupMenu(getActivity(), viewModeList);
        // The entry order must match what SortOptionClickListener expects: index 0 is time, index
        // 1 is name.
        sortDialog.setItems(new String[]{getString(R.string.gp_timesort),
                getString(R.string.gp_namesort)});
        sortDialog.setOnItemClickListener(new SortOptionClickListener(this));

        // 初始化主页数据
        listView = (XListView) getActivity().findViewById(R.id.fragmentpan_listview);// 展示数据的主页列表
        // The adapter holds the displayItems list itself, so the clear and addAll calls in
        // refreshList reach it without a new adapter.
        listAdapter = new FileListAdapter(getActivity(), displayItems, this, loadingDialog,
                BaseActivity.currentInstance.collatorComparator,
                imageLoader);// 文件页面适配器
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new FragmentListItemClickListener(this));
        // A stored time of 0 means no refresh was ever recorded, so the list keeps its default
        // label.
        long lastRefreshTime = prefs.getTime();
        if (lastRefreshTime != 0) {
            listView.setRefreshTime(DateFormatter
                    .formatDateTime(lastRefreshTime));
        }
        listView.setXListViewListener(new FragmentListRefreshListener(this));
        listView.setOnItemLongClickListener(new FragmentListItemLongClickListener(this));

        // The home-data request is queued before the local-file, avatar, path, profile and
        // offline-file steps that follow.
        loadHomeData();

        // These calls need session, dbHelper, allItems and the path views set above.
        // reloadFromRoot rebuilds the path bar from allItems and pathContainer.
        sortLocalFiles();//数据库数据读取
        // Reads the avatar from the application cache or the database, not from the network.
        loadHeadImage();// 头像框数据加载
        reloadFromRoot();
        loadProfile();
        loadOfflineFiles();
    }

    /*
     * -----------------------向服务器请求主页数据------------------------------------
     */
    private void loadHomeData() {
        // Shows the loading dialog before queuing RefreshTask, which is expected to end it.
        loadingDialog.setMessage(getActivity().getString(R.string.gp_text_gettingdata));
        loadingDialog.show();

        socketManager.addTask(new RefreshTask(this));
    }

    public void loadOfflineFiles() {
        // Queues ListCreateCallback on the shared socket queue; any result comes back through that
        // callback.
        socketManager.addTask(new ListCreateCallback(this));
    }

    public void loadSyncFiles() {
        socketManager.addTask(new ListSyncCallback(this));
    }


    // Takes the text after the last dot, lower-cased, and checks it against imageSuffixes. For
    // example, "a.PNG " is trimmed to "a.PNG", gives "png" and returns true; "README" has no dot
    // and returns false, as does null.
    public boolean isImageFile(String file) {
        boolean flag = false;
        if (file != null) {
            String fileName = file.trim();
            int index = fileName.lastIndexOf(".");
            if (index != -1) {
                String extension = fileName.substring(index + 1).toLowerCase();
                if (imageSuffixes.contains(extension)) {
                    flag = true;
                }
            }
        }
        return flag;
    }


    // Replaces cachedFiles with the database records for the current user (second argument 0) and
    // orders them by FileTimeComparator. If the database call throws, the list keeps the empty
    // state left by clear().
    public void sortLocalFiles() {
        cachedFiles.clear();
        try {

            if (fileTimeComparator == null) {
                fileTimeComparator = new FileTimeComparator();
            }
            cachedFiles = dbHelper.getNetFilesByUser(
                    			session.getUser().id, 0);
            try {
                Collections.sort(cachedFiles, fileTimeComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     *
     */
    public void refreshList(FileEntry selectedFolder, boolean refresh) {
        // A refresh starts from the top; otherwise the first visible row is remembered, though it
        // is applied only when restoreScroll is set.
        if (refresh) {
            scrollPosition = 0;
        }else{
            scrollPosition = listView.getFirstVisiblePosition();
        }
        if(displayItems!=null){
            displayItems.clear();
        }
        if(folders!=null){
            folders.clear();
        }
        if(files!=null){
            files.clear();
        }
        // Children are read only when isSelected() is false; otherwise the list is left empty.
        // Each server entry is converted through TransferConverter.toTransferTask.
        if(!selectedFolder.isSelected()){
            List<FileEntry2> folders1=selectedFolder.state.folders;
            List<com.example.zerocloud.prot.model.FileEntry> files1=selectedFolder.state.files;
            if(folders1!=null){
                for (int i = 0; i < folders1.size(); i++) {
                    FileEntry2 folder1 = folders1.get(i);
                    FileEntry cnFolder=TransferConverter.toTransferTask(folder1);
                    folders.add(cnFolder);
                }
            }
            if(files1!=null){
                for (int i = 0; i < files1.size(); i++) {
                    com.example.zerocloud.prot.model.FileEntry file1 = files1.get(i);
                    FileEntry cnFile=TransferConverter.toTransferTask(file1);
                    files.add(cnFile);
                }
            }

        }

        // The two parts are sorted separately and appended folders first, so folders stay above
        // files in every sort mode. For example, folders [b, a] and files [c] give a, b, c under
        // mode 0.
        Collections.sort(folders, itemComparator);
        Collections.sort(files, itemComparator);

        displayItems.addAll(folders);
        displayItems.addAll(files);


        // Puts listAdapter and the normal item listener back, undoing the selection adapter and
        // listener that showFolder installs.
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new ListItemClickListener(this));

        if (restoreScroll) {
            listView.setSelection(scrollPosition);
            scrollPosition = 0;
            restoreScroll = false;
        }

    }
    /**
     * 初始化数据
     *
     */
    public void showFolder(FileEntry selectedFolder1) {
        // Builds the same folders-then-files list as refreshList, but shows it through a new
        // FileListAdapter3 with the selection click listener. A null folder gives an empty list.
        scrollPosition = listView.getFirstVisiblePosition();
        if(displayItems.size()!=0){
            displayItems.clear();
        }
        ArrayList<FileEntry> folders = new ArrayList<FileEntry>();
        ArrayList<FileEntry> files = new ArrayList<FileEntry>();
        if(selectedFolder1!=null&&!selectedFolder1.isSelected()){

            List<FileEntry2> folders1=selectedFolder1.state.folders;
            List<com.example.zerocloud.prot.model.FileEntry> files1=selectedFolder1.state.files;
            if(folders1!=null){
                for (int i = 0; i < folders1.size(); i++) {
                    FileEntry2 folder1 = folders1.get(i);
                    FileEntry cnFolder=TransferConverter.toTransferTask(folder1);
                    folders.add(cnFolder);
                }
            }
            if(files1!=null){
                for (int i = 0; i < files1.size(); i++) {
                    com.example.zerocloud.prot.model.FileEntry file1 = files1.get(i);
                    FileEntry cnFile=TransferConverter.toTransferTask(file1);
                    files.add(cnFile);
                }
            }
        }

        Collections.sort(folders, itemComparator);
        Collections.sort(files, itemComparator);

        displayItems.addAll(folders);
        displayItems.addAll(files);
        searchAdapter=new FileListAdapter3(getActivity(), displayItems, this, imageLoader);
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(new ItemClickListener(this));

        // Both branches jump to scrollPosition and scroll there smoothly; restoreScroll only
        // decides whether the position and the flag are reset afterwards.
        if (restoreScroll) {
            listView.setSelection(scrollPosition);
            listView.smoothScrollToPosition(scrollPosition);
            scrollPosition = 0;
            restoreScroll = false;
        }else{
            listView.setSelection(scrollPosition);
            listView.smoothScrollToPosition(scrollPosition);
        }
    }


    // Raw comparator over FileEntry. sortMode 0 sorts names ascending and 1 descending, using a
    // Collator for Locale.CHINA. Mode 2 sorts by modified date newest first and 3 oldest first.
    // Any other mode returns whatever result the previous call left, because result, nameA and
    // nameB are fields kept between calls.
    class ItemComparator implements Comparator {
        int result;
        Collator collator;
        String nameA;
        String nameB;
        public int sortMode = 0;

        /**
         * Casts both arguments to FileEntry, so the lists given to Collections.sort must contain
         * only FileEntry objects.
         */
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareItems((FileEntry) arg0, (FileEntry) arg1);
        }

        public int compareItems(FileEntry a, FileEntry b) {
            switch (sortMode) {
                case 0:
                    try {
                        nameA = a.getName();
                        nameB = b.getName();
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = 1;
                    }
                    // The Collator is created on first use and reused for later comparisons.
                    if (collator == null) {
                        collator = Collator.getInstance(Locale.CHINA);
                    }
                    // The Collator's sign is reduced to -1, 0 or 1.
                    if (collator.compare(nameA, nameB) < 0) {
                        result = -1;
                    } else if (collator.compare(nameA, nameB) > 0) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                    break;
                case 1:
                    try {
                        // The operands are swapped compared with case 0, which turns the same
                        // Collator test into a descending order.
                        nameA = b.getName();
                        nameB = a.getName();
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = 1;
                    }
                    if (collator == null) {
                        collator = Collator.getInstance(Locale.CHINA);
                    }
                    if (collator.compare(nameA, nameB) < 0) {
                        result = -1;
                    } else if (collator.compare(nameA, nameB) > 0) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                    break;
                case 2:
                    try {
                        // b is compared with a, so a later modified date sorts first.
                        result = b.getModifiedDate().compareTo(a.getModifiedDate());
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = 1;
                    }
                    break;
                case 3:
                    try {
                        result = a.getModifiedDate().compareTo(b.getModifiedDate());
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = 1;
                    }
                    break;
                default:
                    break;
            }
            return result;
        }

    }

    // Closes the selection popups, hides the operation bar and rebuilds the list from rootFolder.
    public void hideOperationMenu() {
        if (moreMenuAdapter != null && moreMenuAdapter.isShowing()) {
            moreMenuAdapter.dismissPopups();
        }
        if (operationLayout.getVisibility() == View.VISIBLE) {
            operationLayout.setVisibility(View.GONE);
        }
        // Rebuilds the current folder (rootFolder; selectedFolder is the top one) through
        // refreshList, which puts listAdapter back in place of the selection adapter.
        refreshList(rootFolder, false);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新数据
     */
    public void refreshAdapter() {
        // Only redraws the existing list; no data is reloaded.
        if (moreMenuAdapter != null && moreMenuAdapter.isShowing()) {
            moreMenuAdapter.dismissPopups();
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param item
     */
    public void addFile(com.example.zerocloud.prot.model.FileEntry item) {
        // Appended at the end without sorting, so the new entry shows after every existing file
        // until the next rebuild.
        displayItems.add(TransferConverter.toTransferTask(item));
        listAdapter.notifyDataSetChanged();

    }

    /**
     * 刷新搜索框数据
     */
    public void refreshSearchAdapter() {
        // searchAdapter is created only in showFolder, so this needs showFolder to have run first.
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 删除数据
     * @param items
     */
    public void deleteItems(final ArrayList<FileEntry> items) {
        // Sets the counters for the whole batch, for example 0 of 3, and shows the dialog before
        // the loop. Because the dialog is then showing, deleteFile and deleteFolder skip their own
        // setup and only queue tasks, leaving deleteTotal at 3.
        deletedCount = 0;
        deleteTotal = items.size();
        loadingDialog.setMessage(String.format(
                getActivity().getString(R.string.gp_text_fragmentlist_deleting),
                deletedCount, deleteTotal));
        loadingDialog.setCancelable(true);
        loadingDialog.setOnDismissListener(new FlagDismissListener(this));
        if (operationState != null) {
            operationState.cancelled = false;
        }
        loadingDialog.show();

        // Walks from the last item to the first; items whose isSelected() is false go to
        // deleteFile, the rest to deleteFolder.
        for (int i = deleteTotal - 1; i >= 0; i--) {
            if (!items.get(i).isSelected()) {
                deleteFile(items.get(i));

            } else {
                deleteFolder(items.get(i));
            }
        }
    }

    public void deleteFile(final FileEntry item) {
        // Single-delete path: only when no dialog is showing does it set the deleting flag, its
        // own dismiss listener and counters of 0 of 1.
        if (!loadingDialog.isShowing()) {
            deleting = true;
            loadingDialog.setMessage(getActivity().getString(R.string.gp_text_deleting));
            loadingDialog.setCancelable(true);
            loadingDialog.setOnDismissListener(new ProgressDismissListener(this));
            loadingDialog.show();

            if (operationState != null) {
                operationState.cancelled = false;
            }
            deletedCount = 0;
            deleteTotal = 1;
        }

        // Queued in every case; the dialog setup above only decides whether a new progress session
        // starts.
        socketManager.addTask(new DeleteItemTask(this,item));
    }

    public void deleteFolder(final FileEntry item) {
        // Same setup as deleteFile but with ResetDismissListener; the request itself goes through
        // RemoveFileTask.
        if (!loadingDialog.isShowing()) {
            deleting = true;
            loadingDialog
                    .setMessage(getActivity().getString(R.string.gp_text_deleting));
            loadingDialog.setCancelable(true);
            loadingDialog.setOnDismissListener(new ResetDismissListener(this));
            loadingDialog.show();
            if (operationState != null) {
                operationState.cancelled = false;
            }
            deletedCount = 0;
            deleteTotal = 1;
        }
        socketManager.addTask(new RemoveFileTask(this,item));
    }

    /**
     * 新建客户群
     */
    private void loadPackageList() {
        // If rootFolder or its state is null, the exception is printed, folderFiles keeps its old
        // value and the task is still queued.
        try {
            folderFiles = rootFolder.state.folders;//当前文件下的子文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
        socketManager.addTask(new NewFolderNameTask(this));
    }

    /*
    *
    * 显示创建文件夹Dialog
    */
    final void showNewPkgDialog() {
        // Only queues CreateFolderTask; the fragment does not show anything itself here.
        socketManager.addTask(new CreateFolderTask(this));
    }

    /*
    *
    * 创建文件夹Dialog
    */
    final void openScanner() {
        // Builds the new-folder dialog once and reuses it. The name is filled in again before each
        // show, because the fill at creation covers only the first time. newFolderTarget must be
        // set before this runs.
        if (newPkgDialog == null) {
            newPkgView = View.inflate(getActivity(), R.layout.dialog_newpkg, null);
            newPkgDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
            newPkgDialog.setContentView(newPkgView);
            newPkgEdit = (EditText) newPkgView.findViewById(R.id.dialog_newpkg_et);
            newPkgClear = (ImageView) newPkgView.findViewById(R.id.dialog_newpkg_clear);
            newPkgOk = (TextView) newPkgView.findViewById(R.id.dialog_newpkg_ok);
            newPkgCancel = (TextView) newPkgView.findViewById(R.id.dialog_newpkg_cancel);
            newPkgEdit.setText(newFolderTarget.name);
            newPkgClear.setOnClickListener(new ClearTextClickListener(this));
            newPkgOk.setOnClickListener(new FolderNameConfirmListener(this));
            newPkgCancel.setOnClickListener(new CancelDialogListener(this));
        }
        newPkgEdit.setText(newFolderTarget.name);
        newPkgDialog.show();
        BaseActivity.scheduleDelayedTask(getActivity());
    }

    public void submitFileName(String name, com.example.zerocloud.prot.model.FileEntry file) {
        // The rename is sent by RenameFileTask; the list is not changed here.
        socketManager.addTask(new RenameFileTask(this, name, file));
    }

    public void submitFolderName(String name, FileEntry2 folder) {
        // Folder counterpart of submitFileName, sent through RenameFolderTask.
        socketManager.addTask(new RenameFolderTask(this, name, folder));
    }

    /**
     * 打开移动文件界面
     *
     * @param items
     *            待移动的文件列表
     */
    public void showMoveDialog(List<FileEntry> items) {
        // moveItems points at the caller's list. MoveFileDialog reads items from this public field.
        moveItems = items;
        // The move dialog is opened only after moveItems is set, so it can read that field when it
        // starts.
        startActivity(new Intent(getActivity(), MoveFileDialog.class));
    }

    /**
     * 移动文件到目标文件夹
     *
     * @param items
     *            文件列表
     * @param target
     *            目标文件夹
     */
    public void moveSelectedTo(List<FileEntry> items, FileEntry target) {
        // Walks the list from the end. Entries whose isSelected() is false are converted and moved
        // as folders, the others as files, and the target is converted again for each entry.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!items.get(i).isSelected()) {
                moveFolder(TransferConverter.fromTransferTask(items.get(i)), TransferConverter.fromTransferTask(target));
            } else {
                moveFile(TransferConverter.toFolderEntry(items.get(i)), TransferConverter.fromTransferTask(target));
            }
        }
    }

    public void moveFile(com.example.zerocloud.prot.model.FileEntry file, FileEntry2 target) {
        // Moving into the folder that already holds the entry sends no request and only redraws
        // the list.
        if (file.parent.id == target.id) {
            listAdapter.notifyDataSetChanged();
        } else {
            socketManager.addTask(new MoveFileTask(this, file, target));
        }
    }

    public void moveFolder(FileEntry2 folder, FileEntry2 target) {
        // Same parent check as moveFile, comparing the folder's parent id with the target id.
        if (folder.parent.id == target.id) {
            listAdapter.notifyDataSetChanged();
        } else {
            socketManager.addTask(new MoveFolderTask(this, folder, target));
        }
    }

    /**
     * 跳转自动填单功能
     *
     * @param selectedItems
     *            文件列表
     */
    public void sendToTranslate(ArrayList<FileEntry> selectedItems) {
        // Builds a new batch, closes search if it is open, switches to page 2 and hands the batch
        // to Fragment_translate, then rebuilds this list through hideOperationMenu.
        // Fragment_translate.instance must already exist.
        pendingFiles = new ArrayList<com.example.zerocloud.prot.model.FileEntry>();
        for (int i = 0; i < selectedItems.size(); i++) {
            pendingFiles.add(TransferConverter.toFolderEntry(selectedItems.get(i)));
        }
        if (SearchActivity.instance != null) {
            SearchActivity.instance.closeSearch();
        }
        MainActivity.setCurrentPage(2);
        Fragment_translate.instance.enterDownloadEditMode();
        Fragment_translate.instance.addDownloadItems(pendingFiles);// 待处理pending文件
        hideOperationMenu();
    }

    /**
     * 下载文件或解密文件
     *
     * @param position
     *            数据列表对象
     */
    public void openOrDownload(FileEntry position) {
        // A non-empty description (the local path) or a download already in progress means the
        // file is opened, decrypting first when the user's preference flag is set.
        if (!"".equals(position.getDescription()) || position.info.downloading) {
                openFile(prefs.isFlag(String.valueOf(session.getUser().id)), position);
        } else {
            // When syncing is on, no space is left and FormatUtil.isExpired holds for the
            // counters, a hint is shown and nothing is downloaded.
            if (UILApplication.getInstance().isSyncing && !UILApplication.getInstance().hasSpaceLeft() && FormatUtil.isExpired(
                              UILApplication.getInstance().activeCount, UILApplication.getInstance().counter)) {
                     showTimeoutHint(-1, true, true);
            } else {
                position.info.downloading = true; // 设置下载标志
                boolean isPending = false;
                if (!isPending) {
                    isPending = GlobalState.remoteFiles
                            .contains(TransferConverter.toFolderEntry(position));
                }
                if (!isPending) {
                    // Local copies live under dataDir/<user id>/personDown; the folder is created
                    // on first use.
                    File personDownDir = new File(UILApplication.dataDir + "/"
                            + UILApplication.getInstance().sessionConfig.getUser().id
                            + "/personDown");
                    boolean dirExists = personDownDir.exists();
                    if (!dirExists) {
                        personDownDir.mkdirs();
                    }
                    File file=new File(personDownDir.getPath() + "/" + position.name);
                    // A name containing ".." can resolve outside personDown. For example,
                    // "../a.txt" resolves to dataDir/<id>/a.txt, which fails the check, so that
                    // entry is queued for download and no local file is used.
                    boolean getFile=isInsideFolder(personDownDir, file) && file.exists();
                    if (!getFile) {
                        pendingFiles = new ArrayList<com.example.zerocloud.prot.model.FileEntry>();
                        pendingFiles.add(TransferConverter.toFolderEntry(position));
                        Fragment_translate.instance.addDownloadItems(pendingFiles);// 待处理pending文件
                    } else
                    if (position.info.size==file.length()) {// 记录大小等于本地文件大小
                        position.info.downloading = false; // 设置文件不处于下载状态
                        TransferTask queueItem = null;
                        try {
                            queueItem = dbHelper.getNetFile(position.offset,
                                    null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (queueItem == null) {
                            queueItem = new TransferTask();
                            queueItem.setPosition(position.offset);
                            queueItem.setUrl(file.getPath());
                        }
                        cachedFiles.add(0, queueItem);
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }

                        try {
                            Fragment_translate.instance.refreshAdapters();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A local file of a different size is downloaded again.
                        pendingFiles = new ArrayList<com.example.zerocloud.prot.model.FileEntry>();
                        pendingFiles.add(TransferConverter.toFolderEntry(position));
                        Fragment_translate.instance.addDownloadItems(pendingFiles);// 待处理pending文件
                    }
                }
            }
        }
    }

    // Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
    // separator keeps a sibling such as personDown2 from matching, and the base folder itself is
    // not counted as inside. An IOException counts as outside.
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 打开文件，已加密的文件先解密
     *
     * @param encrypted
     *            是否已加密
     * @param item
     *            文件对象
     */
    public void openFile(boolean encrypted, FileEntry item) {
        // With encryption on, a record with status 1 is decrypted first and added to pendingTasks
        // before the file is opened. If decryption fails, only a warning is logged. A missing
        // record or any other status opens the file directly.
        if(encrypted){
            try {
                TransferTask queueItem = dbHelper.getNetFile(item.offset,null);
                if(queueItem!=null&&queueItem.getStatus()==1){
                    boolean flag=FileEncryptor.decrypt(queueItem,session);
                    if(flag){
                        UILApplication.pendingTasks.add(queueItem);
                        FileOpener.open(getActivity(),new File(item.getDescription()));
                    }else{
                        Logger.logWarn("fragmentlist", "解密失败");
                    }
                }else{
                    FileOpener.open(getActivity(),new File(item.getDescription()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            FileOpener.open(getActivity(),new File(item.getDescription()));
        }

    }

    /**
     * 处理下载完成的文件
     *
     * @param item
     *            文件对象
     */
    void processFile(FileEntry item) {

        // Shows a progress dialog, looks up the transfer record by offset, decrypts it when the
        // preference flag is set and its status is 1, and then offers the file through
        // showSaveDialog. Exceptions inside are caught, so the dismiss at the end is reached.
        TransferTask queueItem = null;
        loadingDialog.setMessage(getActivity().getString(R.string.gp_text_dealfile));
        loadingDialog.show();
        try {
            queueItem = dbHelper.getNetFile(item.offset,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (prefs.isFlag(String.valueOf(UILApplication.getInstance()
                .sessionConfig.getUser().id))) {
            try {
                if (item!= null
                        &&queueItem.getStatus() == 1) {
                    if(FileEncryptor.decrypt(queueItem, UILApplication.getInstance()
                            .sessionConfig)){
                        UILApplication.pendingTasks.add(queueItem);
                        showSaveDialog(queueItem.getUrl());
                    }else{
                        Logger.logWarn("fragmentlist", "解密失败");
                    }

                } else {
                    showSaveDialog(queueItem.getUrl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without the preference flag, the record's URL is used when a record exists;
            // otherwise the entry's description path is used.
            showSaveDialog(queueItem != null ? queueItem.getUrl() : item.getDescription());
        }
        loadingDialog.dismiss();
    }

    /**
     * 显示保存目录对话框
     *
     * @param fileloc
     *            文件路径
     */
    public void showSaveDialog(String fileloc) {
        // Hands the file to FileSharer together with the localized chooser title.
        FileSharer.share(
                getString(R.string.gp_please_select), "gupan",
                new File(fileloc), getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragmentpan_head:// 头像框：个人信息
                Intent in = new Intent(getActivity(), SettingActivity.class);
                in.putExtra("restdays", restDays);
                startActivity(in);
                BaseActivity.currentInstance.applySlideAnimation();
                break;
            case R.id.fragmentpan_scan:
                // 7 is the request code that onRequestPermissionsResult checks; with the
                // permission already held, the scanner opens at once.
                if (checkCameraPermission(7)) {
                    openCapture();
                }
                break;
            case R.id.fragmentpan_pkg:// 新建客户群
                dismissMenu();
                loadPackageList();
                break;
            case R.id.fragmentpan_search:// 搜索界面
                dismissMenu();
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                BaseActivity.currentInstance.applySlideAnimation();
                break;
            case R.id.fragmentpan_sort:// 排序
                dismissMenu();
                sortDialog.showAsDropDown(v, 0);
                break;
            case R.id.fragmentpan_ckmore:// 选择文件
                // The popup is created once, with the selectedFolder object current at that
                // moment, and reused afterwards.
                if (moreMenuAdapter == null) {
                    moreMenuAdapter = new SelectActionPopup(getActivity(),
                            selectedFolder, this, imageLoader);
                }
                if (!moreMenuAdapter.isShowing()) {
                    moreMenuAdapter.showPopups();
                    // Switches the list to the selection adapter while the popup is open.
                    showFolder(rootFolder);
                }
                break;
            case R.id.hasNetwork:// 无网络时打开WiFi选择
                dismissMenu();
                Intent enterWifi = new Intent();
                // The standard Android action that opens the system Wi-Fi picker.
                enterWifi.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                startActivity(enterWifi);
                break;
            case R.id.fragmentpan_set:// 选择服务器
                Intent searchServer = new Intent(getActivity(),ChoiceServerActivity.class);
                searchServer.putExtra("flag", 1);
                // Request code 2 is handled in onActivityResult, where a result code of 2 hides
                // the operation bar.
                startActivityForResult(searchServer, 2);
                BaseActivity.currentInstance.applySlideAnimation();
                break;
            default:
                break;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // hasLoaded turns true the first time the fragment becomes visible while isAdded() holds, and it
        // never resets.
        if (isAdded() && isVisibleToUser && !hasLoaded) {
            // Nothing in this class reads hasLoaded.
            hasLoaded = true;
        }

        // Leaving the page closes any open selection popups.
        if (!isVisibleToUser) {
            if (moreMenuAdapter != null && moreMenuAdapter.isShowing()) {
                moreMenuAdapter.dismissPopups();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 滑动定位
     *
     * @param index
     *            数据列表位置
     */
    public void scrollToEdge(int index) {

        // Only two positions act: the last data item jumps to position 130 and sends message 10,
        // and the row just above the last visible one moves the view down by two rows and sends
        // message 11. Every other index does nothing.
        int lastVisibleItem = listView.getLastVisiblePosition();
        if (index == displayItems.size() - 1) {
            listView.setSelection(130);
            scrollHandler.sendEmptyMessageDelayed(10, 200);
        } else if (index == lastVisibleItem - 1) {
            try {
                listView.setSelection(listView.getFirstVisiblePosition() + 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            scrollHandler.sendEmptyMessageDelayed(11, 200);

        }
    }

    /**
     * 隐藏弹出菜单
     */
    public void dismissMenu() {
        // The list is rebuilt only when the popup was actually showing.
        if (moreMenuAdapter != null && moreMenuAdapter.isShowing()) {
            moreMenuAdapter.dismissPopups();
            hideOperationMenu();
        }
    }

    /**
     * 返回显示数据
     *
     * @return 显示数据
     */
    public List<FileEntry> getDisplayItems() {
        // Returns the live list that the adapters show, so changes made by a caller appear on the
        // next redraw.
        return displayItems;
    }

    /**
     * 显示无网络部分
     */
    public void showNetworkBar() {
        networkLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏无网络部分
     */
    public void hideNetworkBar() {
        networkLayout.setVisibility(View.GONE);
    }

    /**
     * 打开扫描二维码界面
     */
    private void openCapture() {
        Intent it = new Intent(getActivity(), CaptureActivity.class);
        it.setFlags(99);
        startActivity(it);
        BaseActivity.currentInstance.applySlideAnimation();

    }

    /**
     * 加载用户头像
     */
    public void loadHeadImage() {
        try {
            // The cache is keyed by user id. On a miss, the avatar is read from the database,
            // compressed to about 50 KB, decoded and stored in the cache for later calls.
            if(UILApplication.getInstance().thumbnailCache.get(session.getUser().id)!=null){
                headImage.setImageBitmap(UILApplication.getInstance().thumbnailCache.get(session.getUser().id));
            }else{
                try {
                    Bitmap imageData = UILApplication.database.getUserHeadBitmap(String.valueOf(session.getUser().id));
                    if(imageData!=null){
                        byte[] sizedImage = BitmapUtils.compressToKb(imageData, 50);
                        Bitmap bm = BitmapUtils.decodeBytesOrNull(sizedImage);
                        Logger.logDebug("头像","头像压缩");
                        headImage.setImageBitmap(bm);
                        UILApplication.getInstance().thumbnailCache.put(session.getUser().id, bm);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void finishRefresh(){
        // Stores the finish time so the next initViews can show it as the last refresh time.
        listView.stopRefresh();
        long echoTime=System.currentTimeMillis();
        prefs.setTime(echoTime);
        listView.setRefreshTime(DateFormatter.formatDateTime(echoTime));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                // Only result code 2 from the server chooser hides the operation bar; other
                // results leave it as it is.
                if(resultCode == 2){
                    operationLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array is returned when the permission request is interrupted, so there
        // is nothing to check.
        if (grantResults.length == 0)
            return;
        switch (requestCode) {
            case 7:
                // A granted camera permission opens the scanner; a denial shows the activity's
                // permission dialog.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCapture();
                } else {
                    BaseActivity.currentInstance.showPermissionDialog();
                }
                break;
            default:
                break;
        }

    }
    // Delegates to the fragment's own view unchanged.
    @Override
    public View getView() {
        return super.getView();
    }

    // Orders transfer records by the last-modified time of the file at each record's URL, newest
    // first. File.lastModified returns 0 for a missing file, so records whose files are gone sort
    // after existing ones.
    public class FileTimeComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareByTime((TransferTask) arg0, (TransferTask) arg1);
        }

        Collator collator;
        long lastModifiedA;
        long lastModifiedB;
        int compareResult;

        public int compareByTime(TransferTask a, TransferTask b) {

            try {
                lastModifiedA = new File(a.getUrl()).lastModified();
                lastModifiedB = new File(b.getUrl()).lastModified();

            } catch (Exception e) {
                e.printStackTrace();
                compareResult = 1;
            }
            if (collator == null) {
                collator = Collator.getInstance(Locale.CHINA);
            }
            // The greater timestamp gives -1, so the newer file comes first; equal times give 0.
            if (lastModifiedA > lastModifiedB) {
                compareResult = -1;
            } else if (lastModifiedA < lastModifiedB) {
                compareResult = 1;
            } else {
                compareResult = 0;
            }

            return compareResult;
        }

    }
}
