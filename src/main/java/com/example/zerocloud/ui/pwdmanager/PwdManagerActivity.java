/*
 * Lists password folders and lets the user open, add, rename and delete them. initFolderScreen
 * builds five fixed folders from the name and icon arrays into the static allFolders, shows them
 * through PwdManagerAdapter, and then queues LoadListCallback to load server data. The edit button
 * toggles a check mode in which the add button becomes delete, and rename and delete act on the
 * entries whose checked flag is set. allFolders, rootFolder and selectedFolder are static and are
 * reset on every create; PwdDetailActivity copies allFolders when it starts.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.notify.FileOperations;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PwdManagerActivity extends BaseActivity implements View.OnClickListener{
    private Button backButton;
    private TextView renameButton, editButton, addButton;
    String[] folderNames;
    /**
     * Has one more entry than folderNames. Index 5 has no name and is the icon given to folders
     * created in showNewFolderDialog.
     */
    int[] folderIcons;
    private ListView folderList;

    Dialog newFolderDialog, deleteDialog, renameDialog;
    private TextView newFolderTitle, newFolderCancelView, newFolderOkView;
    TextView deleteText, deleteOkView, deleteCancelView, renameCancelView, renameOkView;
    private ImageView newFolderClearView;
    ImageView renameClearView;
    EditText newFolderEdit, renameEdit;

    /**
     * selectedFolders is refilled from the checked entries by showDeleteDialog and is then removed
     * from allFolders in deleteItem.
     */
    public List<FileEntry2> folderCache, selectedFolders;
    public static List<FileEntry2> allFolders;
    /**
     * selectedFolder is set by showRenameDialog to the first checked entry and read by
     * openSubClass for the name it passes on.
     */
    public static FileEntry2 rootFolder, selectedFolder;
    FileEntry2 newFolder;
    ProtocolClient protocolClient;
    FileOperations protocolHelper;
    PwdManagerAdapter folderAdapter;
    View deleteView = null, renameView = null;
    private View newFolderView;
    /**
     * True while the list is in check mode; it decides whether the add button deletes or creates.
     */
    boolean editMode = false;
    /**
     * Its pending messages are cleared in onDestroy.
     */
    Handler handler = new PwdManagerHandler(this);
    String lastName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwdmanager);
        // This call builds the whole screen and starts the server load.
        initFolderScreen();
    }

    /**
     * Replaces the static lists on every call, so a recreated activity starts again from the five
     * built-in folders before the server load.
     */
    private void initFolderScreen() {
        folderNames = new String[]{getString(R.string.gp_folder_all),
                getString(R.string.gp_folder_socity),
                getString(R.string.gp_folder_bank),
                getString(R.string.gp_folder_study),
                getString(R.string.gp_folder_game) };
        folderIcons = new int[]{R.drawable.pwdmana_all,
                R.drawable.pwdmana_social,
                R.drawable.pwdmana_bank,
                R.drawable.pwdmana_study,
                R.drawable.pwdmana_game,
                R.drawable.pwdmana_default};
        protocolClient = UILApplication.getInstance().sessionConfig;
        protocolHelper = new FileOperations(protocolClient);
        // Parent of every folder built here and in showNewFolderDialog.
        rootFolder = new FileEntry2(protocolClient);
        selectedFolders = new ArrayList<FileEntry2>();
        folderCache = new ArrayList<FileEntry2>();
        allFolders = new ArrayList<FileEntry2>();
        //静态组件
        {
            //按钮
            backButton = (Button) findViewById(R.id.back);
            renameButton = (TextView) findViewById(R.id.pwdmanager_rename);
            editButton = (TextView) findViewById(R.id.pwdmanager_edit);
            addButton = (TextView) findViewById(R.id.pwdmanager_add);
            folderList = (ListView) findViewById(R.id.pwdmanager_list);
            //设置监听
            renameButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
            //固有样式
            for (int i = 0; i < folderNames.length; i++) {
                newFolder = new FileEntry2(protocolClient);
                newFolder.parent = rootFolder;
                newFolder.iconResId = folderIcons[i];
                newFolder.name = folderNames[i];
                allFolders.add(newFolder);
            }
        }
        //设置监听
        folderList.setOnItemClickListener(new FolderItemClickListener(this));
        //文件夹列表
        folderAdapter = new PwdManagerAdapter(this, allFolders);
        folderList.setAdapter(folderAdapter);
        // Runs only after allFolders and the adapter are in place.
        loadFoldersFromServer();
    }


    /**
     * selectedFolder must be set first, since its name is sent under "pwdManagerName". The result
     * comes back to onActivityResult with request code 0.
     */
    final void openSubClass() {
        Intent intent = new Intent(this, PwdSubClassActivity.class);
        intent.putExtra("pwdManagerName", selectedFolder.name);
        startActivityForResult(intent, 0);
        applySlideAnimation();
    }

    /**
     * 初始化加载服务器数据
     */
    private void loadFoldersFromServer(){
        loadingDialog.setMessage(getString(R.string.gp_text_getclouddata));
        loadingDialog.show();
        connectionThread.addTask(new LoadListCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Leaving check mode hides rename, restores the labels and switches to the open
            // listener. Entering check mode shows rename and turns add into a red delete button.
            // Both paths then redraw the adapter through setEditMode.
            case R.id.pwdmanager_edit:
                if (editMode) {
                    setRenameVisibility(View.GONE);
                    editButton.setText(getString(R.string.gp_edit));
                    addButton.setText(getString(R.string.gp_memolist_newcreate));
                    addButton.setTextColor(getResources().getColor(R.color.gp_blue_bg));
                    editMode = false;
                    folderList.setOnItemClickListener(new FolderOpenItemClickListener(this));
                    setEditMode(editMode);
                } else {
                    setRenameVisibility(View.VISIBLE);
                    editButton.setText(getString(R.string.gp_complete));
                    addButton.setText(getString(R.string.gp_delete));
                    addButton.setTextColor(getResources().getColor(R.color.red));
                    editMode = true;
                    folderList.setOnItemClickListener(new ToggleItemClickListener(this));
                    setEditMode(editMode);
                }
                break;
            case R.id.pwdmanager_rename:
                try {
                    showRenameDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pwdmanager_add:
                // In check mode the add button deletes the checked folders; otherwise it opens the
                // new-folder dialog.
                if (editMode) {
                    try {
                        showDeleteDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        showNewFolderDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    scheduleDelayedTask(this);
                }
                break;
            default:
                break;
        }
    }

    final void reloadData() {
        // Reuses whatever message the loading dialog last had before queuing FolderActionCallback.
        loadingDialog.show();
        connectionThread.addTask(new FolderActionCallback(this));
    }

    final void createFolder() {
        loadingDialog.setMessage(getString(R.string.gp_text_creating));
        loadingDialog.show();
        // Shows the creating message and queues PwdManagerRequestTask.
        this.connectionThread.addTask(new PwdManagerRequestTask(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the sub-screen only dismisses the loading dialog; the list is not
        // reloaded here.
        loadingDialog.dismiss();
    }

    /**
     * 新建文件夹
     */
    private void showNewFolderDialog() {
        // A fresh FileEntry2 is made on every open, while the dialog views are inflated only on
        // the first call.
        newFolder = new FileEntry2(protocolClient);
        newFolder.parent = rootFolder;
        newFolder.iconResId = folderIcons[5];

        if (newFolderDialog == null) {
            newFolderView = View.inflate(this, R.layout.dialog_newpkg, null);
            newFolderDialog = new Dialog(this, R.style.FullHeightDialog);
            newFolderDialog.setContentView(newFolderView);
            newFolderTitle = (TextView) newFolderView.findViewById(R.id.dialog_title);
            newFolderEdit = (EditText) newFolderView.findViewById(R.id.dialog_newpkg_et);
            newFolderClearView = (ImageView) newFolderView.findViewById(R.id.dialog_newpkg_clear);
            newFolderOkView = (TextView) newFolderView.findViewById(R.id.dialog_newpkg_ok);
            newFolderCancelView = (TextView) newFolderView.findViewById(R.id.dialog_newpkg_cancel);
            newFolderTitle.setText(getString(R.string.gp_text_newclass));
            newFolderEdit.setMaxLines(8);
            newFolderEdit.setHint(getString(R.string.gp_text_max8));
            newFolderClearView.setOnClickListener(new ClearSearchClickListener(this));
            newFolderOkView.setOnClickListener(new AddFolderConfirmListener(this));
            newFolderCancelView.setOnClickListener(new CloseDialogClickListener(this));
        }

        newFolderDialog.show();
    }

    public void deleteItem() {
        // The checked folders leave the list and the list is redrawn before the delete request is
        // queued, so the screen updates without waiting for the server.
        allFolders.removeAll(selectedFolders);
        folderAdapter.notifyDataSetChanged();
        loadingDialog.setMessage(getString(R.string.gp_text_deleting));
        loadingDialog.show();
        connectionThread.addTask(new BatchRequestCallback(this));
    }

    public void renameSelectedFolder() {
        // Queues FolderRequestCallback without showing the loading dialog.
        connectionThread.addTask(new FolderRequestCallback(this));
    }

    /**
     * 删除对话框
     */
    public void showDeleteDialog() {
        // Rebuilds the selection from the checked flags on every call; with nothing checked only a
        // toast is shown.
        selectedFolders.clear();
        for (FileEntry2 entry : allFolders) {
            if (entry.checked) {
                selectedFolders.add(entry);
            }
        }
        if (selectedFolders.size() == 0) {
            ToastUtil.showToast(this, getString(R.string.gp_toast_select_file));
        } else {
            if (deleteDialog == null) {
                deleteView = View.inflate(this, R.layout.dialog_delete, null);
                deleteDialog = new Dialog(this, R.style.FullHeightDialog);
                deleteDialog.setContentView(deleteView);
                deleteText = (TextView) deleteView.findViewById(R.id.dialog_delete_text);
                deleteOkView = (TextView) deleteView.findViewById(R.id.dialog_delete_ok);
                deleteCancelView = (TextView) deleteView.findViewById(R.id.dialog_delete_cancel);
                deleteOkView.setOnClickListener(new ConfirmClickListener(this));
                deleteCancelView.setOnClickListener(new CancelDialogClickListener(this));
            }
            deleteText.setText(getString(R.string.gp_text_deletegroup_text));
            deleteDialog.show();
        }
    }

    /**
     * 重命名文件夹对话框
     */
    public void showRenameDialog() {
        // Reset first so that a pick from an earlier call is not reused. Only the first checked
        // entry is taken; later checked entries are ignored.
        selectedFolder = null;
        for (FileEntry2 entry : allFolders) {
            if (entry.checked) {
                selectedFolder= entry;
                break;
            }
        }

        if (selectedFolder == null) {
            ToastUtil.showToast(this, getString(R.string.gp_toast_select_file));
        } else {
            String name = selectedFolder.name;
            if (renameDialog == null) {
                renameView = View.inflate(this, R.layout.dialog_rename, null);
                renameDialog = new Dialog(this, R.style.FullHeightDialog);
                renameDialog.setContentView(renameView);
                renameEdit = (EditText) renameView.findViewById(R.id.dialog_rename_et);
                renameClearView = (ImageView) renameView.findViewById(R.id.dialog_rename_clear);
                renameOkView = (TextView) renameView.findViewById(R.id.dialog_rename_ok);
                renameCancelView = (TextView) renameView.findViewById(R.id.dialog_rename_cancel);
                renameEdit.requestFocus();
                renameClearView.setOnClickListener(new ClearTextClickListener(this));
                renameOkView.setOnClickListener(new NameConfirmClickListener(this));
                renameCancelView.setOnClickListener(new CancelNameClickListener(this));
            }
            // Set on every show, so the dialog always starts from the selected folder's current
            // name.
            renameEdit.setText(name);
            renameDialog.show();
            scheduleDelayedTask(this);
        }
    }

    /**
     * 改变重命名按钮的可见性
     */
    public void setRenameVisibility(int visibility) {
        renameButton.setVisibility(visibility);
    }

    /**
     * 是否进入编辑状态
     */
    public void setEditMode(boolean enable) {
        // Tells the adapter whether to draw check boxes, then redraws the list.
        folderAdapter.setCheckMode(enable);
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes all pending messages so none reaches this activity after it is destroyed.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
