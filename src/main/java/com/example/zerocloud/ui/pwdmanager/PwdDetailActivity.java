/*
 * Shows one password entry as a form and either edits an existing entry passed in the intent or
 * creates a new one. initEntryForm picks the mode: a Folder under "entityPwd" opens the form
 * read-only in edit mode, and no Folder opens it writable in new mode with the folder from
 * "pwdSubfolderid" preselected. The pwddetail_add button first unlocks the form and then saves.
 * Saving runs readFormFields, then saveEntry, then createEntity or sendEntryUpdate, each of which
 * queues a callback on connectionThread behind the loading dialog. The spinner list is copied from
 * the static PwdManagerActivity.allFolders, so that list must hold at least one entry before this
 * activity starts.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.data.Folder;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.model.FilePart;
import com.example.zerocloud.prot.notify.FileOperations;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.ChoiceServerActivity;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ServerSelector;
import com.example.zerocloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PwdDetailActivity extends BaseActivity implements View.OnClickListener,Observer{
    private TextView titleView;
    EditText titleEdit;
    private Spinner folderSpinner;
    private SpanAdapter folderAdapter;
    EditText accountEdit, passwordEdit, webEdit, contentEdit;
    private TextView addView;
    private Button backButton;
    public static FileEntry sharedDetail;
    /**
     * The entry being edited, or null in new mode. When the selected folder id is not 0, saveEntry
     * replaces it with a Folder built from the form before sendEntryUpdate.
     */
    Folder entity;
    /**
     * Copy of PwdManagerActivity.allFolders without its first element, so spinner positions index
     * this list and not allFolders.
     */
    private List<FileEntry2> folders;
    FileEntry2 selectedFolder;
    private PrefStore settings;

    /**
     * Stays at MODE_EDIT until initEntryForm picks the real mode from the intent.
     */
    private int mode = 0;
    private final int MODE_EDIT = 0;
    private final int MODE_NEW = 1;

    /**
     * File parts the save goes to. In edit mode there is one per child id of entity. In new mode
     * it comes from getFileParts, either at once when syncMode is 2 or after ChoiceServerActivity
     * returns result code 2.
     */
    FilePart[] items;
    ProtocolClient protocolClient;
    FileOperations protocolHelper;
    /**
     * Last snapshot of the form, taken by readFormFields and compared in hasEntryChanged and
     * isInputEmpty.
     */
    String titleText = "", accountText = "", passwordText = "", webText = "", contentText = "";

    /**
     * Controls how a new entry picks its targets. 1 asks the user through ChoiceServerActivity, 2
     * uses every file part, and any other value runs the server checks. It is read from settings
     * in initEntryForm.
     */
    int syncMode = 1;
    /**
     * Only ever set to true. Once hasEntryChanged sees a difference, later calls return true
     * even if the form is changed back.
     */
    private boolean entityChanged = false;
    /**
     * Passed to ServerSelector.startChecks in onClick; its pending messages are cleared in
     * onDestroy.
     */
    Handler handler;
    ClipboardManager clipboard;
    /**
     * False while an existing entry is shown locked. The first press of pwddetail_add sets it to
     * true, and later presses save.
     */
    boolean editable = true;

    Dialog saveDialog;
    private TextView saveOkView, saveCancelView;

    public PwdDetailActivity() {
        // Built at construction, so the handler exists before onCreate runs.
        handler = new PwdDetailHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwddetail);
        // Null when the caller passed no entry, which makes initEntryForm choose new mode.
        entity = (Folder) getIntent().getSerializableExtra("entityPwd");
        initEntryForm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes every queued callback and message so none reaches this activity after it is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEntryForm() {
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        protocolClient = UILApplication.getInstance().sessionConfig;
        protocolHelper = new FileOperations(protocolClient);
        settings = UILApplication.dataManager;
        // Sets how a new entry picks its file parts; see the field comment on syncMode.
        syncMode = settings.getAskFlag();
        folders = new ArrayList<FileEntry2>();
        folders.addAll(PwdManagerActivity.allFolders);
        // Drops the first entry, which PwdManagerActivity builds from gp_folder_all, so that entry
        // cannot be chosen as a target folder.
        folders.remove(0);

        titleView = (TextView) findViewById(R.id.title);
        backButton = (Button) findViewById(R.id.back);
        addView = (TextView) findViewById(R.id.pwddetail_add);
        // edit items
        titleEdit = (EditText) findViewById(R.id.pwddetail_title);
        folderSpinner = (Spinner) findViewById(R.id.pwddetail_spinner);
        accountEdit = (EditText) findViewById(R.id.pwddetail_account);
        passwordEdit = (EditText) findViewById(R.id.pwddetail_pwd);
        webEdit = (EditText) findViewById(R.id.pwddetail_web);
        contentEdit = (EditText) findViewById(R.id.pwddetail_content);
        backButton.setOnClickListener(this);
        addView.setOnClickListener(this);
        // Adapters
        folderAdapter = new SpanAdapter(folders, this);
        folderSpinner.setAdapter(folderAdapter);

        // Edit mode fills the fields from entity and locks them. Each setter has its own try
        // block, so one failing getter does not leave the later fields empty.
        if (entity != null) {
            mode = MODE_EDIT;
            editable = false;
            try {
                setEditable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            titleView.setText(getString(R.string.gp_text_pwdboxinfo));
            try {
                titleEdit.setText(entity.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The entry's folder id is read from getSize and matched against the ids in
                // folders.
                selectFolder(entity.getSize());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                accountEdit.setText(entity.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                passwordEdit.setText(entity.getParentPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                webEdit.setText(entity.getModifiedTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                contentEdit.setText(entity.getThumbnailPath());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Resolves each child id to its FilePart in order; an empty child list gives an empty
            // array.
            items = new FilePart[entity.getChildIds().size()];
            for (int i = 0; i < entity.getChildIds().size(); i++) {
                items[i] = protocolClient.getFilePart(entity.getChildIds().get(i));
            }
            // Copy and open listeners are attached only in edit mode; a new entry gets none of
            // them.
            titleEdit.setOnLongClickListener(new CopyTextLongClickListener(this));
            accountEdit.setOnLongClickListener(new CopyPrimaryLongClickListener(this));
            passwordEdit.setOnLongClickListener(new CopySecondaryLongClickListener(this));
            webEdit.setOnLongClickListener(new CopyTertiaryLongClickListener(this));
            webEdit.setOnClickListener(new OpenUrlClickListener(this));
            contentEdit.setOnLongClickListener(new CopyQuaternaryLongClickListener(this));
        } else {
            mode = MODE_NEW;
            setEditable(true);
            // Defaults to 0 when the extra is missing. selectFolder then changes the spinner only
            // if some folder has id 0.
            long subFolderId = getIntent().getLongExtra("pwdSubfolderid", 0);
            addView.setText(getString(R.string.gp_complete));

            try {
                selectFolder(subFolderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear search for the first folder with the given id. For example, ids [3, 7, 9] with
     * folderId 7 select position 1, and an absent id leaves the current selection unchanged.
     */
    private void selectFolder(long folderId) {
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).id == folderId) {
                folderSpinner.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // One button with two roles: while the form is locked it unlocks the form and relabels
            // itself gp_complete, and once the form is unlocked a press saves.
            case R.id.pwddetail_add:
                //判断按钮的可编辑状态
                if(!editable) {
                    setEditable(true);
                    addView.setText(getString(R.string.gp_complete));
                    editable = true;
                }
                //完成状态
                else {
                    if(mode == MODE_EDIT) {
                        // An unchanged entry just closes. Otherwise saveEntry uses the values that
                        // hasEntryChanged has just read.
                        if(!hasEntryChanged()){
                            finish();
                        }else{
                            saveEntry();
                        }
                    }else{
                        // isInputEmpty also calls readFormFields, so selectedFolder and the texts
                        // are current when saveEntry runs below or later in onActivityResult.
                        if(isInputEmpty()){
                            ToastUtil.showToast(this, getString(R.string.gp_toast_input_title));
                        }else{
                            // syncMode 1 waits for ChoiceServerActivity and continues in
                            // onActivityResult. Mode 2 saves at once to every file part. Any other
                            // value shows the loading dialog and hands the server list and handler
                            // to ServerSelector.
                            if (syncMode == 1) {
                                Intent intent = new Intent(this, ChoiceServerActivity.class);
                                intent.putExtra("flag", 0);
                                startActivityForResult(intent, 0);
                            }else if (syncMode == 2) {
                                items = protocolClient.getFileParts();
                                saveEntry();
                            }else {
                                loadingDialog.setMessage(getString(R.string.gp_text_setting));
                                loadingDialog.show();
                                ServerSelector.getInstance().startChecks(UILApplication.getInstance().sessionConfig.getServers(), handler);
                                Logger.logDebug("random-server", "use-" + System.currentTimeMillis());
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * Shows the loading dialog and queues RequestTaskCallback. It is reached from saveEntry after
     * entity has been rebuilt from the form.
     */
    final void sendEntryUpdate() {
        loadingDialog.setMessage(getString(R.string.gp_text_updating));
        loadingDialog.show();
        connectionThread.addTask(new RequestTaskCallback(this));
    }
    /**
     * 保存对话框
     */
    private void showSaveDialog() {
        // The dialog and its listeners are built on the first call only; later back presses just
        // show it again.
        try {
            if(saveDialog == null) {
                View view = View.inflate(this, R.layout.dialog_save, null);
                saveDialog = new Dialog(this, R.style.FullHeightDialog);
                saveDialog.setContentView(view);
                saveOkView = (TextView) view.findViewById(R.id.dialog_save_ok);
                saveCancelView = (TextView) view.findViewById(R.id.dialog_save_cancel);
                saveOkView.setOnClickListener(new ServerChoiceClickListener(this));
                saveCancelView.setOnClickListener(new CancelDetailClickListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveDialog.show();
    }

    /**
     * 读取当前表单内容
     */
    private void readFormFields() {
        titleText = titleEdit.getText().toString();
        // The spinner position indexes folders directly, which is why folders must match the
        // adapter's list.
        selectedFolder = folders.get(folderSpinner.getSelectedItemPosition());
        accountText = accountEdit.getText().toString();
        passwordText = passwordEdit.getText().toString();
        webText = webEdit.getText().toString();
        contentText = contentEdit.getText().toString();
    }

    /**
     * 设置可编辑
     */
    private void setEditable(boolean enable) {
        // Enabling gives the fields the textgrey color and turns touch focus back on. Disabling
        // clears both focus flags on every field, disables the spinner and colors the web field
        // gp_blue_bg instead of hintcolor.
        if (enable) {
            titleEdit.setFocusable(enable);
            titleEdit.setTextColor(getResources().getColor(R.color.textgrey));
            titleEdit.setFocusableInTouchMode(enable);
            folderSpinner.setEnabled(enable);
            accountEdit.setFocusableInTouchMode(enable);
            accountEdit.setTextColor(getResources().getColor(R.color.textgrey));
            passwordEdit.setFocusableInTouchMode(enable);
            passwordEdit.setTextColor(getResources().getColor(R.color.textgrey));
            webEdit.setFocusableInTouchMode(enable);
            webEdit.setTextColor(getResources().getColor(R.color.textgrey));
            contentEdit.setFocusableInTouchMode(enable);
            contentEdit.setTextColor(getResources().getColor(R.color.textgrey));
        } else {
            titleEdit.setFocusable(enable);
            titleEdit.setTextColor(getResources().getColor(R.color.hintcolor));
            titleEdit.setFocusableInTouchMode(enable);
            folderSpinner.setEnabled(enable);
            accountEdit.setFocusable(enable);
            accountEdit.setTextColor(getResources().getColor(R.color.hintcolor));
            accountEdit.setFocusableInTouchMode(enable);
            passwordEdit.setFocusable(enable);
            passwordEdit.setTextColor(getResources().getColor(R.color.hintcolor));
            passwordEdit.setFocusableInTouchMode(enable);
            webEdit.setFocusable(enable);
            webEdit.setTextColor(getResources().getColor(R.color.gp_blue_bg));
            webEdit.setFocusableInTouchMode(enable);
            contentEdit.setFocusable(enable);
            contentEdit.setTextColor(getResources().getColor(R.color.hintcolor));
            contentEdit.setFocusableInTouchMode(enable);
        }
    }

    /**
     * 是否改变了文件内的信息
     */
    private boolean hasEntryChanged() {
        // Compares each form value with the entity getter it was filled from and stops at the
        // first difference. For example, a changed password passes the first three checks and sets
        // the flag at the fourth. entity must be non-null, and both callers reach this only
        // outside new mode.
        readFormFields();
        if(!titleText.equals(entity.getName())) {
            entityChanged = true;
        } else if(selectedFolder.id != entity.getSize()) {
            entityChanged = true;
        } else if(!accountText.equals(entity.getPath())) {
            entityChanged = true;
        } else if(!passwordText.equals(entity.getParentPath())) {
            entityChanged = true;
        } else if(!webText.equals(entity.getModifiedTime())) {
            entityChanged = true;
        } else if(!contentText.equals(entity.getThumbnailPath())) {
            entityChanged = true;
        }

        return entityChanged;
    }

    /**
     * Returns true only when all five fields are blank after trim, so spaces count as blank. Text
     * in the title alone, or in any one of the other four fields, counts as input.
     */
    private boolean isInputEmpty() {
        readFormFields();
        if(accountText.trim().equals("")
                && passwordText.trim().equals("")
                && contentText.trim().equals("")
                && webText.trim().equals("")) {
            if(titleText.trim().equals("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存当前密码文件
     */
    final void saveEntry() {
        try {
            // Needs selectedFolder and the texts from an earlier readFormFields call. A folder id
            // of 0 goes to createEntity; any other id sends the rebuilt entity as an update.
            if(selectedFolder.id == 0) {
                createEntity();
            } else {
                entity = new Folder(titleText, selectedFolder.id, accountText, passwordText, webText, contentText);
                sendEntryUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // New mode asks to save only when something was typed. Edit mode asks only when the form
        // differs from entity.
        if (mode == MODE_NEW) {
            if(isInputEmpty()) {
                finish();
            } else {
                showSaveDialog();
            }
        } else {
            if(hasEntryChanged()) {
                showSaveDialog();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 0 with result code 2 continues the save. Any other result leaves the form
        // open and sends nothing.
        if(requestCode == 0 && resultCode == 2) {
            items = this.protocolClient.getFileParts();
            saveEntry();
        }
    }

    private void createEntity() {
        // Shows the creating message and queues DetailTaskCallback; saveEntry calls this when the
        // selected folder id is 0.
        loadingDialog.setMessage(getString(R.string.gp_text_creating));
        loadingDialog.show();
        connectionThread.addTask(new DetailTaskCallback(this));
    }
}
