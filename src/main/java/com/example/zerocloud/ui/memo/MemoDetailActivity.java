/*
 * Memo editor screen that opens with a serialized Album from the list, or with none for a new
 * memo, and uploads the edited text as a note file. A save builds a fresh Album from the text,
 * queues MemoUploadTask on the connection thread, and lets DetailHandler close the screen with
 * RESULT_OK once the uploaded FileEntry sits in savedMemo. For new memos, sendMode picks the
 * target parts: a server chooser activity, the client's default parts, or ServerSelector checks
 * reported to the handler. Leaving with changed text opens a save dialog whose listeners repeat
 * that choice.
 */
package com.example.zerocloud.ui.memo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.data.Album;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.model.FilePart;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.ChoiceServerActivity;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ServerSelector;
import com.example.zerocloud.utils.ToastUtil;

import java.util.Observable;
import java.util.Observer;

public class MemoDetailActivity extends BaseActivity implements View.OnClickListener, Observer {
	
	ProtocolClient protocolClient;
	
	Album memo;
	/**
	 * Static so the list can read the uploaded entry in its onActivityResult; it holds only the
	 * most recent save.
	 */
	public static FileEntry savedMemo;
	
	private Button backButton;
	private TextView completeButton;
	private EditText editText;
	private LinearLayout layout;
	private PrefStore settings;
	private String content;
	/**
	 * Values for editMode; MODE_EXISTING applies when the intent carried an Album.
	 */
	private final int MODE_EXISTING = 0;
	private final int MODE_NEW = 1;
	private int editMode;
	private String originalText = "";
	//1：选择服务器，2：使用默认设置，其他：随机服务器
	int sendMode = 1;
	/**
	 * Parts the upload is sent to; for an existing memo they are looked up from the Album's ids,
	 * otherwise they are set just before saveMemo.
	 */
	FilePart[] attachments;
	Dialog saveDialog;
	private TextView saveOkView;
	private TextView saveCancelView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memodetail);
		memo = (Album) getIntent().getSerializableExtra("memo"); //memo为备忘录内容
		
		initMemoEditor();
	}

	private void initMemoEditor() {
		protocolClient = UILApplication.getInstance().sessionConfig;
		settings = UILApplication.dataManager;
		// The stored ask flag replaces the field's default of 1.
		sendMode = settings.getAskFlag();
		
		backButton = (Button) findViewById(R.id.back);
		completeButton = (TextView) findViewById(R.id.memo_complete);
		editText = (EditText) findViewById(R.id.memo_edit);
		layout = (LinearLayout) findViewById(R.id.layout);
		
		backButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		
		if (memo != null) {
			editMode = MODE_EXISTING;
			originalText = memo.getName();
			editText.setText(originalText);
			// Places the cursor after the last character of the loaded text.
			editText.setSelection(originalText.length());
			
			// One FilePart per stored id, in the same order, fetched through
			// protocolClient.getPart.
			attachments = new FilePart[memo.getIds().size()];
			for (int i = 0; i < memo.getIds().size(); i++) {
				attachments[i] = protocolClient.getPart(memo.getIds().get(i));
			}
		} else {
			editMode = MODE_NEW;
		}
		
		//内容区域点击事件
		layout.setOnClickListener(new ContentClickListener(this));
		
		editText.setFocusable(true);
	}
	
	/**
	 * Example: "Shopping\nmilk" gives folderPath "Shopping" and name the whole text; a
	 * 30-character single line gets its first 20 characters as folderPath.
	 */
	private Album buildMemo(String memoString) {
		Album album = new Album();
		
		//memo的名字为第一行的20个字
		int index = memoString.indexOf("\n");
		if(index != -1){
			
			String path = memoString.substring(0, index);
			if(path.length()>20){
				album.setFolderPath(path.substring(0, 20));
			}else{
				album.setFolderPath(path);
			}
		}else{
		
			if(memoString.length()>20){
				album.setFolderPath(memoString.substring(0, 20));
			}else{
				album.setFolderPath(memoString);
			}
		}
		// name holds the full text, the same field initMemoEditor reads back into the editor.
		album.setName(memoString);
		
		return album;
	}

	/**
	 * The loading dialog stays up until DetailHandler dismisses it on what 0 or -1.
	 */
	private void startMemoUpload() {
		loadingDialog.setMessage(getString(R.string.gp_text_updating)); //正在更新
		loadingDialog.show();
		connectionThread.addTask(new MemoUploadTask(this));
	}
	
	/**
	 * Registered as observer on upload tasks, but it takes no action on updates.
	 */
	@Override
	public void update(Observable observable, Object data) {
	}
	
	private void showSaveDialog() {
		// The dialog and its listeners are built on the first back press with changes and reused
		// afterwards.
		if (saveDialog == null) {
			View view = View.inflate(this, R.layout.dialog_save, null);
			saveDialog = new Dialog(this, R.style.FullHeightDialog);
			saveDialog.setContentView(view);
			
			saveOkView = (TextView) view.findViewById(R.id.dialog_save_ok);
			saveCancelView = (TextView) view.findViewById(R.id.dialog_save_cancel);
			saveOkView.setOnClickListener(new SaveOkListener(this));
			saveCancelView.setOnClickListener(new SaveCancelListener(this));
		}
		
		saveDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:{
				onBackPressed();
				
				break;
			}
			case R.id.memo_complete:{
				content = editText.getText().toString();//把输入框输入的内容赋值给content
				
				if(content == null || content.equals("")){
					ToastUtil.showToast(this, getString(R.string.gp_input_content)); //请输入内容
				} else {
					if (editMode == MODE_EXISTING) {
						// An unchanged existing memo closes without upload and without setResult,
						// so the list ignores the result for request code 0.
						if (content.length() == originalText.length()
								&& content.equals(originalText)) {
							finish();
							break;
						}
						
						// Existing memos reuse the parts loaded in initMemoEditor, so sendMode is
						// not consulted for them.
						saveMemo();
					} else if (sendMode == 1) {
						Intent intent = new Intent(
								MemoDetailActivity.this,
								ChoiceServerActivity.class);
						intent.putExtra("flag", 0);
						// The chooser's answer comes back through onActivityResult with request
						// code 0.
						startActivityForResult(intent, 0);
					} else if (sendMode == 2) {
						attachments = protocolClient.getDefaultParts();
						saveMemo();
					} else {
						loadingDialog.setMessage(getString(R.string.gp_text_setting)); //正在设置
						loadingDialog.show();
						
						// The checks report to handler, the DetailHandler for this screen.
						ServerSelector.getInstance().startChecks(UILApplication.getInstance().sessionConfig.getServerList(), handler);
						Logger.logWarn("random-server", "use-" + System.currentTimeMillis());
					}
				}
				
				break;
			}
		}
	}
	
	/**
	 * Replaces memo with an Album built from content, which onClick or onBackPressed set, before
	 * queuing the upload that reads activity.memo on the connection thread.
	 */
	final void saveMemo() {
		try{
			memo = buildMemo(content);
			startMemoUpload();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		
		// For a new memo originalText is "", so an empty editor just closes and any typed text
		// opens the save dialog.
		content = editText.getText().toString(); //把输入框内容赋值给content
		if(content != null){
			if (content.length() == originalText.length()
					&& content.equals(originalText)) { //和原来的内容一样
				finish();
			} else {
				try{
					showSaveDialog();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Created as a field initializer, so the handler exists before onCreate runs.
	 */
	Handler handler = new DetailHandler(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 from the chooser starts a save, using the default parts; any other
		// result leaves the editor open with nothing uploaded.
		if (requestCode == 0 && resultCode == 2) {
			attachments = protocolClient.getDefaultParts();
			
			saveMemo();
		}
	}

}
