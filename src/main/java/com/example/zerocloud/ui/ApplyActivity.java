/*
 * Displays one group-join application passed in the Intent and lets the user agree to it or refuse
 * it. onCreate reads the message and its position, then initApplyViews fills the avatar, name,
 * type and reason for an IntoGroupApply message and hides the action buttons when the message
 * state is 1. Agree and refuse each disable their button and queue a request task on
 * connectionThread. Refusing also sends the localized refuse text and the checkbox state. Pending
 * handler work is cleared in onDestroy.
 */
package com.example.zerocloud.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.prot.message.ApplyInfo;
import com.example.zerocloud.prot.message.GroupMessage;
import com.example.zerocloud.prot.types.ImageSize;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.utils.imageloader.AsynNetImageLoader;
import com.example.zerocloud.view.CircleImageView;

/**
 * 描述:申请提醒
 */
public class ApplyActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Read from the "msg" extra and must be non-null. For IntoGroupApply it must also be an
	 * ApplyInfo, because initApplyViews casts it.
	 */
	GroupMessage message;
	private int messagePosition;
	ChatDatabase dataManager;
	ProtocolClient userData;
	CircleImageView headImage;
	AsynNetImageLoader imageLoader;
	private TextView nameText;
	private TextView typeText;
	private TextView reasonText;
	private CheckBox checkBox;
	private Button backButton; // 返回按钮
	private LinearLayout applyLayout;
	private Button refuseButton;
	private Button agreeButton;
	private LinearLayout applyLayout2;
	Handler handler = new ApplyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply);
		message = (GroupMessage) getIntent().getSerializableExtra("msg");
		// Defaults to 0 when the Intent carries no "msgPosition" extra.
		messagePosition = getIntent().getIntExtra("msgPosition", 0);
		initApplyViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			handler.removeCallbacksAndMessages(null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void initApplyViews() {
		userData = UILApplication.getInstance().sessionConfig;
		dataManager = ChatDatabase.getInstance(this);
		imageLoader = AsynNetImageLoader.getInstance();
		backButton = (Button) findViewById(R.id.groupmessage_back);
		headImage = (CircleImageView) findViewById(R.id.message_item_head);
		nameText = (TextView) findViewById(R.id.message_item_name);
		typeText = (TextView) findViewById(R.id.message_item_type);
		reasonText = (TextView) findViewById(R.id.message_item_reason);
		checkBox = (CheckBox) findViewById(R.id.message_item_checkbox);
		applyLayout = (LinearLayout) findViewById(R.id.apply_layout);
		refuseButton = (Button) findViewById(R.id.refuse);
		agreeButton = (Button) findViewById(R.id.agree);
		applyLayout2 = (LinearLayout) findViewById(R.id.apply_layout2);
		// State 1 swaps the agree/refuse layout for applyLayout2. Any other state leaves both
		// layouts as the XML declares them.
		if(message.getState() == 1){
			applyLayout.setVisibility(View.GONE);
			applyLayout2.setVisibility(View.VISIBLE);
		}
		
		// Only IntoGroupApply fills the views. Other types leave the avatar and texts unset, but
		// the click listeners below are still attached.
		switch (message.getType()) {
		case IntoGroupApply:
			final ApplyInfo applyInfo = (ApplyInfo) message;
			// A non-null return is shown at once. For the other case the loader is given an
			// ApplyAvatarCallback holding this activity and the applyInfo.
			Bitmap bitmap = imageLoader.getBitmap(ImageSize.Original,
					applyInfo.getUserId(), new ApplyAvatarCallback(this, applyInfo));
			if (bitmap != null) {
				headImage.setImageBitmap(bitmap);
			}
			nameText.setText(applyInfo.getUserName());
			try {
				// For a join application, the group name is formatted into the gp_text_applyjoin
				// string.
				if (applyInfo.getType() == MessageType.IntoGroupApply)
					typeText.setText(String.format(
							getString(R.string.gp_text_applyjoin),
							applyInfo.getGroupName()));
				else
					typeText.setText(applyInfo.getType().getDescription());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The reason is stored as raw bytes and decoded as UTF-8. A null reason clears the
				// text view.
				if (applyInfo.getReason() != null)
					reasonText.setText(new String(applyInfo.getReason(), "UTF-8"));
				else
					reasonText.setText("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		backButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupmessage_back:
			finish();
			break;
		case R.id.refuse:
			try {
				// The button is disabled before queuing, so a second tap cannot queue a duplicate
				// refusal. It is not re-enabled in this class.
				refuseButton.setEnabled(false);
				refuse(message, getString(R.string.gp_refuse), checkBox.isChecked());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.agree:
			try {
				// The same guard applies here: agree stays disabled after the first tap.
				agreeButton.setEnabled(false);
				agree(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	static boolean processing = false;

	private void agree(GroupMessage message) {
		connectionThread.addTask(new ApplyRequestTask(this,message));
	}

	private void refuse(GroupMessage message, String reason, boolean data) {
		// The data flag carries the checkbox state alongside the reason text into
		// ApplyRequestTask2.
		connectionThread.addTask(new ApplyRequestTask2(this, message, reason, data));
	}
	
}
