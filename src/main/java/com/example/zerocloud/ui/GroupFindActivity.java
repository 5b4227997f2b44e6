package com.example.zerocloud.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.constants.MemberPermission;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.utils.imageloader.GroupImageLoader;

/**
 * Finds a group by its id, shows it, and sends a request to join it with a reason (or the answer
 * to the group's question).
 */
public class GroupFindActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	View searchLayout;
	EditText groupIdInput;
	private Button searchButton;

	View groupInfoLayout;
	ImageView groupAvatarView;
	TextView groupNameView;
	TextView groupIdView;
	TextView memberCountView;
	TextView groupTypeView;
	TextView groupDescView;
	TextView applyLabelView;
	EditText applyReasonInput;
	private Button applyButton;

	LoadingDialog progressDialog;
	ProtocolClient groupService;
	GroupImageLoader imageLoader;
	/** Type labels, indexed by GroupType ordinal. */
	String[] groupTypeNames;
	/** The id as typed; shown with the group and parsed again when applying. */
	String groupIdText;
	/** How the found group admits members. */
	MemberPermission joinPermission;

	Handler handler = new GroupFindHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupfind);
		groupService = UILApplication.getInstance().sessionConfig;
		imageLoader = GroupImageLoader.getInstance(this);
		progressDialog = loadingDialog;
		groupTypeNames = typeChoices.toArray(new String[typeChoices.size()]);

		findViewById(R.id.groupfind_root).setOnTouchListener(new GroupFindTouchListener(this));
		backButton = (Button) findViewById(R.id.back);
		searchLayout = findViewById(R.id.groupfind_searchlayout);
		groupIdInput = (EditText) findViewById(R.id.groupfind_idinput);
		searchButton = (Button) findViewById(R.id.groupfind_search);
		groupInfoLayout = findViewById(R.id.groupfind_infolayout);
		groupAvatarView = (ImageView) findViewById(R.id.groupfind_avatar);
		groupNameView = (TextView) findViewById(R.id.groupfind_name);
		groupIdView = (TextView) findViewById(R.id.groupfind_id);
		memberCountView = (TextView) findViewById(R.id.groupfind_count);
		groupTypeView = (TextView) findViewById(R.id.groupfind_type);
		groupDescView = (TextView) findViewById(R.id.groupfind_desc);
		applyLabelView = (TextView) findViewById(R.id.groupfind_applylabel);
		applyReasonInput = (EditText) findViewById(R.id.groupfind_reason);
		applyButton = (Button) findViewById(R.id.groupfind_apply);

		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(new GroupFindIdClickListener(this));
		applyButton.setOnClickListener(new GroupFindApplyClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			// Back from a found group returns to the search; from the search it closes the screen.
			if (groupInfoLayout.getVisibility() == View.VISIBLE) {
				groupInfoLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
		}
	}

	/**
	 * GroupFindHandler case 0 shows the group, -1 reports the error.
	 */
	final void searchGroup(long groupId) {
		hideSoftInput();
		connectionThread.addTask(new GroupFindApplyTask(this, groupId));
	}

	/**
	 * GroupFindHandler case 1 confirms the request and closes the screen.
	 */
	final void applyJoin(String reason) {
		hideSoftInput();
		progressDialog.setMessage(getString(R.string.gp_text_sending));
		progressDialog.show();
		connectionThread.addTask(new GroupFindJoinTask(this, reason));
	}

	final void hideSoftInput() {
		hideSoftKeyboard();
	}
}
