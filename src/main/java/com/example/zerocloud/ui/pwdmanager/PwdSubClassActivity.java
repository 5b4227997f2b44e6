/*
 * Lists the entries of one folder, or of the root folder when opened under the "all" title, and
 * lets the user open, add and delete them. Each network step runs as a task on connectionThread
 * and reports back through handler with a what code. LoadItemsTask sends 0 or -1, OpenItemTask 1
 * or -1, and DeleteItemTask 2 or -1, so UI changes happen on the handler's thread. selectedItem,
 * set by the click and long-click listeners, is the shared input for opening and deleting. Detail
 * screens return through onActivityResult, which patches items with
 * PwdDetailActivity.sharedDetail.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.Folder;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.notify.FileOperations;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.refreshview.XListView;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FormatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PwdSubClassActivity extends BaseActivity implements View.OnClickListener,
        Observer {
    private Button backButton;
    private TextView titleView, addView;
    /**
     * Position 0 of this list is a header row, so list position p shows items[p-1].
     */
    XListView listView;
    ProtocolClient session;
    FileOperations pwdService;
    /**
     * Set once in initEntryList to PwdManagerActivity.rootFolder or selectedFolder; LoadItemsTask
     * fills its children.
     */
    FileEntry2 currentFolder;
    /**
     * The list the adapter shows. sortItems clears and refills it in place, so the adapter keeps
     * the same object.
     */
    List<FileEntry> items;
    PwdFileAdapter adapter;
    /**
     * Entry last clicked or long-clicked. OpenItemTask, DeleteItemTask, readEntity and
     * ResultHandler read it.
     */
    FileEntry selectedItem;
    /**
     * Directory where OpenItemTask saves opened entries.
     */
    File downloadDir;
    Dialog deleteDialog;
    TextView deleteTextView, deleteOkView, deleteCancelView;
    /**
     * sortItems sorts ascending by sortKey for mode 0 and descending for any other value, such as
     * the 1 ResultHandler passes.
     */
    private final int sortNameMode = 0;
    private final int sortTimeMode = 1;
    /**
     * True when the title equals gp_folder_all. In that mode adding is hidden, and the flag is
     * passed to the folder load.
     */
    boolean isAllFolder = false;

    /**
     * Inflated once, together with deleteDialog.
     */
    View dialogView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwdsubclass);
        initEntryList();
    }

    /**
     * Takes the session from the application and makes sure the temp directory exists. It reads
     * the title from the intent, wires the views and listeners, picks the folder and starts the
     * first load.
     */
    private void initEntryList() {
        session = UILApplication.getInstance().sessionConfig;
        pwdService = new FileOperations(session);
        downloadDir = new File(UILApplication.tempDir + "/");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
            try {
                downloadDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The caller must pass the "pwdManagerName" extra. It is both the title and, when compared
        // with gp_folder_all, the switch between all-folder and single-folder mode.
        String pwdManagerName = getIntent().getStringExtra("pwdManagerName");

        items = new ArrayList<FileEntry>();
        backButton = (Button) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.pwdmanager_title);
        addView = (TextView) findViewById(R.id.pwdmanager_add);
        listView = (XListView) findViewById(R.id.pwdmanager_list);

        backButton.setOnClickListener(this);
        addView.setOnClickListener(this);
        titleView.setText(pwdManagerName);
        if (pwdManagerName.equals(getString(R.string.gp_folder_all))) {
            isAllFolder = true;
            addView.setVisibility(View.GONE);
            // In all-folder mode the root folder is listed and the add button is hidden.
            currentFolder = PwdManagerActivity.rootFolder;
        } else {
            currentFolder = PwdManagerActivity.selectedFolder;
        }

        listView.setOnItemClickListener(new SubItemClickListener(this));

        listView.setOnItemLongClickListener(new SubItemLongClickListener(this));

        listView.setXListViewListener(new XListRefreshListener(this));

        loadingDialog.show();
        try {
            loadFolderEntries();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for both the first load and pull-to-refresh. ResultHandler handles the outcome as what
     * 0 or -1, and both cases end the refresh.
     */
    final void loadFolderEntries() {
        loadingDialog.setMessage("正在获取数据...");
        loadingDialog.show();
        connectionThread.addTask(new LoadItemsTask(this));
    }

    /**
     * Built in a field initializer while the activity is constructed, so it is bound to that
     * thread's looper and task messages are handled there.
     */
    Handler handler = new ResultHandler(this);

    /**
     * Builds a Folder from a downloaded entry file. The file name gives the name and selectedItem
     * gives the size slot, which holds the entry's folder id (as PwdDetailActivity reads it).
     */
    Folder readEntity(File tmpFile) {
        Folder p = new Folder();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(tmpFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Four records follow in order: path, parent path, modified time and thumbnail path. Each
        // is a little-endian long byte count followed by that many UTF-8 bytes; a count of 0 gives
        // an empty string.
        LittleEndianInputStream is = new LittleEndianInputStream(fis);
        // The name is cut at the first dot, so "abc.tar.gz" becomes "abc"; a name without a dot is
        // used whole.
        int pos = tmpFile.getName().indexOf(".");
        if (pos != -1) {
            String fileName = tmpFile.getName().substring(0, pos);
            p.setName(fileName);
        } else {
            p.setName(tmpFile.getName());
        }
        p.setSize(selectedItem.parentId);

        // Each record has its own try, so a failed read leaves that field unset and the next
        // record is read from where the stream stopped.
        try {
            int len = (int) is.readLong();
            if (len != 0) {
                p.setPath(new String(is.readBytes(len), "UTF-8"));
            } else {
                p.setPath("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int len = (int) is.readLong();
            if (len != 0) {
                p.setParentPath(new String(is.readBytes(len), "UTF-8"));
            } else {
                p.setParentPath("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int len = (int) is.readLong();
            if (len != 0) {
                p.setModifiedTime(new String(is.readBytes(len), "UTF-8"));
            } else {
                p.setModifiedTime("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int len = (int) is.readLong();
            if (len != 0) {
                p.setThumbnailPath(new String(is.readBytes(len), "UTF-8"));
            } else {
                p.setThumbnailPath("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return p;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes messages already queued on this handler, so those task results are not
            // handled after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pwdmanager_add:
                // The timeout hint is shown only when all three hold at once: syncing, no space
                // left, and FormatUtil.isExpired on the counters. Otherwise PwdDetailActivity
                // opens with request code 1.
                if (UILApplication.getInstance().isSyncing
                        && !UILApplication.getInstance().hasSpaceLeft()
                        && FormatUtil.isExpired(UILApplication.getInstance().activeCount,
                        UILApplication.getInstance().counter)) {
                    showTimeoutHint();
                } else {
                    Intent intent1 = new Intent(PwdSubClassActivity.this,
                            PwdDetailActivity.class);
                    // The detail screen receives this folder's id; onActivityResult compares the
                    // "pwdFolderId" it returns with currentFolder.folderId.
                    intent1.putExtra("pwdSubfolderid", currentFolder.folderId);
                    startActivityForResult(intent1, 1);
                    applySlideAnimation();
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    // 打开文件列表项
    final void openSelectedEntry() {
        // Queues OpenItemTask for selectedItem behind a loading dialog; ResultHandler answers with
        // what 1 or -1.
        loadingDialog.setMessage(this.getString(R.string.gp_text_openning));
        loadingDialog.show();

        connectionThread.addTask(new OpenItemTask(this));

    }

    /**
     * Ends the pull-to-refresh animation and stamps the current time as the last refresh.
     * ResultHandler calls it after a load and after any error.
     */
    final void stopListRefresh() {
        listView.stopRefresh();
        Date d = new Date();
        long timeStamp = d.getTime();
        listView.setRefreshTime(DateFormatter.formatDateTime(timeStamp));
    }

    /**
     * Raw comparator that casts both sides to FileEntry and orders them by sortKey's natural
     * order.
     */
    class AscendingComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareAscending((FileEntry) lhs, (FileEntry) rhs);
        }

        public int compareAscending(FileEntry lhs, FileEntry rhs) {
            return lhs.sortKey.compareTo(rhs.sortKey);
        }
    }

    /**
     * Same ordering reversed by swapping the operands, so the highest sortKey comes first.
     */
    class DescendingComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareDescending((FileEntry) lhs, (FileEntry) rhs);
        }

        public int compareDescending(FileEntry lhs, FileEntry rhs) {
            return rhs.sortKey.compareTo(lhs.sortKey);
        }
    }

    /**
     * Each comparator is created on first use in sortItems and reused afterwards.
     */
    Comparator ascendingComparator;
    Comparator descendingComparator;

    /**
     * Sorts the given list in place (for ResultHandler that is currentFolder.children itself),
     * then copies it into this.items. Mode 0 gives ascending keys, for example a, b, c; any other
     * mode gives c, b, a.
     */
    void sortItems(List<FileEntry> items, int sortMode) {
        // Cleared first so the copy replaces the old contents instead of appending to them.
        this.items.clear();
        if (sortMode == sortNameMode) {
            if (ascendingComparator == null) {
                ascendingComparator = new AscendingComparator();
            }
            Collections.sort(items, ascendingComparator);

            this.items.addAll(items);
        } else {
            if (descendingComparator == null) {
                descendingComparator = new DescendingComparator();
            }
            Collections.sort(items, descendingComparator);
            this.items.addAll(items);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data intent is ignored, whatever its codes.
        if (data != null) {
            // Defaults to 0 when the detail screen sent no folder id.
            long folderId = data.getLongExtra("pwdFolderId", 0);
            // Request 0 comes from opening an existing entry in ResultHandler; request 1 comes
            // from the add button.
            if (requestCode == 0) {
                // 点开列表编辑
                if (currentFolder.folderId == 0) {
                    // With folder id 0 the result is applied whatever the result code or returned
                    // id. The old entry's delete is only queued here, and it leaves items by
                    // identity when what 2 arrives, while sharedDetail is inserted at the top
                    // right away.
                    deleteItem();
                    items.add(0, PwdDetailActivity.sharedDetail);
                    adapter.notifyDataSetChanged();
                } else {
                    if (folderId == currentFolder.folderId) {
                        // 编辑
                        if (resultCode == -1) {
                            // resultCode -1 is Activity.RESULT_OK; any other code leaves the list
                            // unchanged.
                            deleteItem();
                            items.add(0, PwdDetailActivity.sharedDetail);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // 删除
                        if (resultCode == -1) {
                            // When the returned folder id differs from this folder, the old entry
                            // is deleted and nothing is added here.
                            deleteItem();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (requestCode == 1) {
                // 创建编辑
                if (currentFolder.folderId == 0) {
                    // With folder id 0, sharedDetail is put first whatever the result code.
                    items.add(0, PwdDetailActivity.sharedDetail);
                    adapter.notifyDataSetChanged();
                } else {
                    if (folderId == currentFolder.folderId) {
                        if (resultCode == -1) {
                            // Only this branch checks sharedDetail for null before inserting it.
                            if (PwdDetailActivity.sharedDetail != null) {
                                items.add(0, PwdDetailActivity.sharedDetail);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * The entry stays in items until DeleteItemTask reports what 2; on failure it stays and the
     * error is shown.
     */
    final void deleteItem() {
        loadingDialog.setMessage("正在删除...");
        loadingDialog.show();
        try {

            connectionThread.addTask(new DeleteItemTask(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the notifications from the download OpenItemTask starts and ignores them.
     */
    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * Builds the dialog on the first call and reuses it afterwards. Confirm deletes whatever
     * selectedItem holds when it is pressed.
     */
    public void showDeleteDialog() {
        if (deleteDialog == null) {
            dialogView = View.inflate(this, R.layout.dialog_delete, null);
            deleteDialog = new Dialog(this, R.style.FullHeightDialog);
            deleteDialog.setContentView(dialogView);

            deleteTextView = (TextView) dialogView
                    .findViewById(R.id.dialog_delete_text);
            deleteOkView = (TextView) dialogView
                    .findViewById(R.id.dialog_delete_ok);
            deleteCancelView = (TextView) dialogView
                    .findViewById(R.id.dialog_delete_cancel);

            deleteOkView.setOnClickListener(new DeleteConfirmListener(this));

            deleteCancelView.setOnClickListener(new DeleteCancelListener(this));

            deleteTextView.setText(getString(R.string.gp_text_deletefile_sure));
        }
        deleteDialog.show();
    }

}
