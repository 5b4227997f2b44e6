/*
 * Shows a group's settings screen and lets the user edit the group's name, type, notice, content,
 * avatar and join permission, view members and shared files, clear local files or chat history,
 * and leave the group. onCreate reads the group and the user's own member entry from the intent,
 * initViews binds the views, popups and listeners, and initData loads local files and queues the
 * first network requests. Each edit opens a dialog that is created once and then reused. The
 * dialog's listener calls one of the small methods such as renameGroup or changeNotice, and each
 * of those only adds a task to connectionThread. An avatar change goes from the gallery or the
 * camera to the crop screen, and onActivityResult decodes the cropped image, shows it and uploads
 * it. Public static fields expose the group, its ordered members and its files to other classes,
 * and the handler receives messages that onDestroy discards.
 */
package com.example.zerocloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.GroupUserAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.AvatarCache;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.prot.client.ProtocolClient;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.prot.constants.MemberPermission;
import com.example.zerocloud.prot.constants.MemberRole;
import com.example.zerocloud.prot.message.FileDownload;
import com.example.zerocloud.prot.message.ServerTime;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.FileManager;
import com.example.zerocloud.utils.StorageUtil;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.view.CircleImageView;
import com.example.zerocloud.view.HorizontalListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupSettingActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set in onCreate so other classes can reach the current screen; each new instance overwrites
	 * it.
	 */
	public static GroupSettingActivity instance = null;

	/**
	 * JPEG bytes of the cropped avatar, produced in onActivityResult just before they are passed
	 * to uploadAvatar.
	 */
	byte[] imageBytes;
	Bitmap pendingBitmap;

	private File imageFile;
	/**
	 * Written by cropAvatarImage and read when the crop result arrives. The crop must therefore be
	 * started by this instance before cropPictureRequestCode is handled, or getPath() is called on
	 * null.
	 */
	Uri cropOutputUri;

	private View nameView;
	EditText nameEdit;
	private ImageView nameClear;
	private TextView nameOk, nameCancel;
	Dialog nameDialog;

	private View noticeView;
	EditText noticeEdit;
	private ImageView noticeClear;
	private TextView noticeOk, noticeCancel;
	Dialog noticeDialog;

	private View contentView;
	EditText contentEdit;
	private TextView contentOk, contentCancel;
	private ImageView contentClear;
	Dialog contentDialog;

	private View avatarView = null;
	private TextView avatarLocalOption = null, avatarPhotoOption = null,
			avatarCancelOption = null;
	Dialog avatarDialog = null;

	private View typeView;
	private TextView typeOption1, typeOption2, typeOption3, typeOption4,
			typeOption5, typeOption6;
	Dialog typeDialog;

	private View addGroupView;
	EditText addGroupMsgEdit;
	private TextView addGroupOk, addGroupCancel;
	Dialog addGroupDialog = null;

	private View clearFileView;
	private TextView clearFileOk, clearFileCancel;
	Dialog clearFileDialog;
	private View clearMsgView;
	private TextView clearMsgOk, clearMsgCancel;
	Dialog clearMsgDialog;

	String imagePath;

	/**
	 * Read by onClick to decide which actions are allowed. While it is false, creator actions show
	 * a toast, and the exit button opens the leave popup instead.
	 */
	boolean isCreator = false;

	/**
	 * These public statics carry group state between this screen and other classes. initViews
	 * replaces bitmaps and groupFiles with new lists, and every call to showMembers replaces
	 * orderedMembers.
	 */
	public static List<Bitmap> bitmaps;
	public static GroupInfo group;
	public static List<GroupMember> orderedMembers;
	GroupMember selfMember;
	/**
	 * Scratch lists that showMembers reuses; they are cleared at the start of each call, so they
	 * never mix two member lists.
	 */
	List<GroupMember> adminMembers = new ArrayList<GroupMember>();
	List<GroupMember> normalMembers = new ArrayList<GroupMember>();
	public static long syncTimestamp;
	Date pageDate;

	ChatDatabase groupStore;
	private GroupUserAdapter memberAdapter;
	ServerTime pendingResponse;
	AvatarCache cachedAvatar;
	FileDownload dataRequest;
	public static List<GroupFile> groupFiles;

	com.example.zerocloud.prot.upload.ProtocolClient dataService;
	ProtocolClient currentUser;

	private ImageView usersButton;
	private ImageView noticeImage;
	private ImageView imageShareButton;
	private ImageView videoShareButton;
	private ImageView musicShareButton;
	private ImageView allShareButton;
	private Button backButton;
	CircleImageView avatarImage;
	private ImageView contentImage;
	private Button exitButton;
	private ImageView documentShareButton;
	private HorizontalListView memberList;
	private TextView memberCountText;
	private TextView clearFileButton;

	public TextView nameText;
	public TextView typeText;
	private TextView idText;
	private TextView peopleCountText;
	public TextView noticeText;
	public TextView contentText;
	private TextView clearMsgButton;
	private TextView permissionButton;
	private ImageView nameEditImage;
	private TextView divButton;

	/**
	 * Shared by the name, notice, content and avatar dialogs when their views are attached.
	 */
	private LayoutParams wrapLayoutParams = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private PopupWindow permissionPopup;
	private View permissionPopupView;
	private TextView allOption;
	private TextView adminOption;
	private TextView forbidOption;
	private PopupWindow alertPopup;
	private View alertPopupView;
	private TextView alertCancel;
	private TextView alertOk;
	private PopupWindow exitPopup;
	private View exitPopupView;
	private TextView exitCancel;
	private TextView exitOk;
	Bundle shareExtras_ = new Bundle();

	String pendingText = "";

	/**
	 * Starts empty; findSelfMember replaces it with dataService.members whenever that list is
	 * non-null.
	 */
	public static List<GroupMember> cachedMembers = new ArrayList<GroupMember>();
	/**
	 * Bound to this activity. findSelfMember posts to it, and onDestroy empties its queue.
	 */
	Handler handler = new GroupSettingHandler(this);

	/**
	 * Ordinal of the group's type, set by showGroupInfo and used as the index into typeChoices.
	 */
	int typeIndex;

	Bitmap croppedBitmap = null;

	/**
	 * The "GE" extra must hold the group, because initViews and initData both dereference group.
	 * The "mem" extra may be absent, and findSelfMember then looks the member up. initViews must
	 * run before initData, since initData appends to the groupFiles list and reads the dataService
	 * that initViews sets.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.group_set_page);

		instance = this;
		group = (GroupInfo) getIntent().getSerializableExtra("GE");
		selfMember = (GroupMember) getIntent().getSerializableExtra("mem");

		initViews();
		initData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// A null token removes every pending message and runnable, so nothing queued earlier
			// reaches a destroyed activity.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		// The loading dialog is shown before any view is bound. requestAvatarTimeCheck at the end of
		// this method queues the avatar time check only after every listener is set.
		loadingDialog.setMessage(getString(R.string.xlistview_header_hint_loading));
		loadingDialog.show();

		// A fresh empty list is created here, before initData's fetchGroupFiles appends to it;
		// reopening the screen therefore does not keep files from the previous visit.
		groupFiles = new ArrayList<GroupFile>();
		dataService = UILApplication.getInstance().sessionConfig;
		currentUser = dataService.getCurrentUser();
		groupStore = ChatDatabase.getInstance(this);
		// For cacheDir "/c" and userId 42 this gives "/c/42/picture/image.jpg".
		imagePath = UILApplication.cacheDir + File.separator
				+ currentUser.userId + "/picture/" + "image.jpg";

		typeView = View.inflate(this, R.layout.dialog_type, null);
		avatarView = View.inflate(this, R.layout.dialog_touxiang, null);

		avatarImage = (CircleImageView) findViewById(R.id.group_deafult_img);
		avatarImage.setOnClickListener(this);

		// If reading the cached avatar fails, the error is logged and cachedAvatar stays null, so
		// the layout's default image is kept.
		try {
			cachedAvatar = groupStore.getGroupHead(group.groupId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (cachedAvatar != null) {
			avatarImage.setImageBitmap(cachedAvatar.getBitmap());
		}

		bitmaps = new ArrayList<Bitmap>();
		backButton = (Button) findViewById(R.id.group_header);
		nameEditImage = (ImageView) findViewById(R.id.group_image_name);
		nameText = (TextView) findViewById(R.id.group_text_name);
		idText = (TextView) findViewById(R.id.group_text_ID);
		typeText = (TextView) findViewById(R.id.group_text_type);
		peopleCountText = (TextView) findViewById(R.id.group_text_peoples);
		noticeText = (TextView) findViewById(R.id.group_text_notice);
		noticeImage = (ImageView) findViewById(R.id.group_image_notice);
		contentImage = (ImageView) findViewById(R.id.group_image_content);
		contentText = (TextView) findViewById(R.id.group_text_content);
		memberCountText = (TextView) findViewById(R.id.groupset_personcount);
		usersButton = (ImageView) findViewById(R.id.groupset_users);
		memberList = (HorizontalListView) findViewById(R.id.groupset_horizonlistview);
		permissionButton = (TextView) findViewById(R.id.group_button_permission);
		divButton = (TextView) findViewById(R.id.group_button_div);
		clearFileButton = (TextView) findViewById(R.id.group_clear_groupfile);
		clearMsgButton = (TextView) findViewById(R.id.group_clear_groupmsg);
		exitButton = (Button) findViewById(R.id.group_button_exit);

		permissionPopupView = LayoutInflater.from(this).inflate(
				R.layout.group_pop_set, null);
		alertPopupView = LayoutInflater.from(this).inflate(
				R.layout.group_pop_alert, null);
		exitPopupView = LayoutInflater.from(this).inflate(
				R.layout.group_pop_exit, null);
		clearFileView = LayoutInflater.from(this).inflate(
				R.layout.dialog_cleargroupfile, null);
		clearMsgView = LayoutInflater.from(this).inflate(
				R.layout.dialog_cleargroupmsg, null);

		// The last constructor argument makes each popup focusable from the start, so it receives
		// key events such as back.
		permissionPopup = new PopupWindow(permissionPopupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		alertPopup = new PopupWindow(alertPopupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		exitPopup = new PopupWindow(exitPopupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		noticeView = LayoutInflater.from(this).inflate(
				R.layout.group_dialog_notice, null);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.group_dialog_content, null);
		nameView = LayoutInflater.from(this).inflate(
				R.layout.group_dialog_name, null);

		documentShareButton = (ImageView) findViewById(R.id.share_document);
		allShareButton = (ImageView) findViewById(R.id.share_all);
		musicShareButton = (ImageView) findViewById(R.id.share_music);
		imageShareButton = (ImageView) findViewById(R.id.share_image);
		videoShareButton = (ImageView) findViewById(R.id.share_video);

		typeText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		nameEditImage.setOnClickListener(this);
		noticeImage.setOnClickListener(this);
		contentImage.setOnClickListener(this);
		usersButton.setOnClickListener(this);
		permissionButton.setOnClickListener(this);
		divButton.setOnClickListener(this);
		findViewById(R.id.group_button_transfer).setOnClickListener(this);
		exitButton.setOnClickListener(this);
		clearFileButton.setOnClickListener(this);
		clearMsgButton.setOnClickListener(this);
		documentShareButton.setOnClickListener(this);
		allShareButton.setOnClickListener(this);
		musicShareButton.setOnClickListener(this);
		imageShareButton.setOnClickListener(this);
		videoShareButton.setOnClickListener(this);

		allOption = (TextView) permissionPopupView
				.findViewById(R.id.group_text_all);
		adminOption = (TextView) permissionPopupView
				.findViewById(R.id.group_text_admin);
		forbidOption = (TextView) permissionPopupView
				.findViewById(R.id.group_text_forbid);
		alertOk = (TextView) alertPopupView
				.findViewById(R.id.group_button_alert_ok);
		alertCancel = (TextView) alertPopupView
				.findViewById(R.id.group_button_alert_cancel);
		exitOk = (TextView) exitPopupView
				.findViewById(R.id.group_button_exit_ok);
		exitCancel = (TextView) exitPopupView
				.findViewById(R.id.group_button_exit_cancel);

		allOption.setOnClickListener(this);
		adminOption.setOnClickListener(this);
		forbidOption.setOnClickListener(this);
		alertOk.setOnClickListener(this);
		alertCancel.setOnClickListener(this);
		exitOk.setOnClickListener(this);
		exitCancel.setOnClickListener(this);

		requestAvatarTimeCheck();

	}

	/**
	 * Like the other one-line methods further down, this only adds a task to connectionThread and
	 * returns; any result arrives through that task, not through a return value.
	 */
	public void loadGroupNotice() {
		connectionThread.addTask(new FetchGroupInfoTask(this));
	}

	/**
	 * Request codes for startActivityForResult. choicePhotoRequestCode has the same value, 1, that
	 * onClick passes when it opens GroupUsersActivity, so onActivityResult handles results from
	 * both under one code.
	 */
	private static final int takePhotoRequestCode = 2;
	private static final int choicePhotoRequestCode = 1;
	private static final int cropPictureRequestCode = 3;

	private void initData() {

		// The file is created only when its parent directory is missing. If the directory already
		// exists but the file does not, no file is created here.
		imageFile = new File(imagePath);
		if (!imageFile.getParentFile().exists()) {
			imageFile.getParentFile().mkdirs();
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Long.MAX_VALUE is passed as currentTime. The results are appended to the list that
		// initViews just emptied.
		fetchGroupFiles(Long.MAX_VALUE);
		syncTimestamp = dataService.getSyncTimestamp();
		// No files at this point also covers a failed fetch, because fetchGroupFiles catches the
		// exception. Message history is then requested starting from Date(0) with record 0.
		if (groupFiles.size() == 0) {
			loadMessages(new Date(0), 0);
		}
		// showGroupInfo fills the text fields at once from the group passed in the intent. The
		// notice and the member lookup follow it.
		showGroupInfo();
		loadGroupNotice();
		findSelfMember();

	}

	/**
	 * Throws NullPointerException if selfMember is still null, that is, when it was neither passed
	 * in the intent nor found by findSelfMember.
	 */
	public void updateSelfRole(MemberRole role) {
		selfMember.setRole(role);
	}

	public void downloadGroupAvatar() {
		connectionThread.addTask(new UploadGroupAvatarTask(this));
	}

	/**
	 * Takes the member whose userId equals the current user's. For members with userIds [5, 42, 9]
	 * and a current user 42, the second entry is chosen; the loop does not break, so if ids
	 * repeat, the last match wins.
	 */
	private void findSelfMember() {
		try {
			if (dataService.members != null) {
				cachedMembers = dataService.members;
			}
			if (selfMember == null) {
				for (GroupMember m : cachedMembers) {
					if (m.userId == currentUser.userId) {
						selfMember = m;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The message with what 2 is sent whether or not a member was found, or an exception was
		// caught, so the handler runs after every call.
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);

	}

	public void requestAvatarTimeCheck() {
		connectionThread.addTask(new CreateGroupTask2(this));
	}

	/**
	 * memberAdapter stays null until showMembers has run once; calling this earlier throws.
	 */
	public void refreshMemberAdapter() {
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * Puts the creator first, then administrators, then everyone else, keeping the input order
	 * inside each group. For input [A normal, B admin, C creator, D admin] the result is [C, B, D,
	 * A]. If the loop throws partway, the members sorted so far are still shown.
	 */
	void showMembers(List<GroupMember> members) {

		orderedMembers = new ArrayList<GroupMember>();
		adminMembers.clear();
		normalMembers.clear();

		try {
			for (GroupMember m : members) {
				if (m.role == MemberRole.creator) {
					orderedMembers.add(m);
				} else if (m.role == MemberRole.administrator) {
					adminMembers.add(m);
				} else {
					normalMembers.add(m);
				}
			}
		} catch (Exception e2) {

			e2.printStackTrace();
		}
		orderedMembers.addAll(adminMembers);
		orderedMembers.addAll(normalMembers);
		// A new adapter is created on every call. refreshMemberAdapter refreshes whichever adapter
		// was set last.
		memberAdapter = new GroupUserAdapter(this, orderedMembers);
		memberList.setAdapter(memberAdapter);
	}

	@Override
	public void onClick(View v) {
		// A single dispatch for the page's own views and for the options in the three popups. The
		// dialog buttons use separate listener objects instead.
		switch (v.getId()) {
		case R.id.group_header:

			onBackPressed();

			break;
		case R.id.group_deafult_img:

			if (isCreator) {

				try {
					showAvatarDialog();
				} catch (Exception e) {

					e.printStackTrace();
				}

			} else {
				ToastUtil.showToast(GroupSettingActivity.this,
						getString(R.string.gp_toast_groupcreater_can));
			}

			break;
		case R.id.group_image_name:
			if (isCreator) {

				try {
					showNameDialog(nameText.getText().toString());
				} catch (Exception e) {

					e.printStackTrace();
				}

			} else {
				ToastUtil.showToast(GroupSettingActivity.this,
						getString(R.string.gp_toast_groupcreater_can));
			}

			break;
		case R.id.group_image_notice:
			// The notice is the only edit that administrators may make as well. selfMember is
			// checked for null because it may not have been found yet.
			if (isCreator || (selfMember != null
					&& selfMember.getRole() == MemberRole.administrator)) {

				try {
					showNoticeDialog(noticeText.getText().toString());
				} catch (Exception e) {

					e.printStackTrace();
				}

			} else {
				ToastUtil.showToast(GroupSettingActivity.this,
						getString(R.string.gp_toast_groupcreater_can));
			}

			break;
		case R.id.group_image_content:
			if (isCreator) {

				try {
					showContentDialog(contentText.getText().toString());
				} catch (Exception e) {

					e.printStackTrace();
				}

			} else {
				ToastUtil.showToast(GroupSettingActivity.this,
						getString(R.string.gp_toast_groupcreater_can));
			}
			break;
		case R.id.group_text_type:
			if (isCreator) {

				try {
					showTypeDialog();
				} catch (Exception e) {

					e.printStackTrace();
				}

			} else {
				ToastUtil.showToast(GroupSettingActivity.this,
						getString(R.string.gp_toast_groupcreater_can));
			}
			break;
		case R.id.groupset_users:

			Intent intent = new Intent(this, GroupUsersActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("GE", group);
			intent.putExtras(bundle);
			// Request code 1 here collides with choicePhotoRequestCode; see onActivityResult.
			startActivityForResult(intent, 1);
			applySlideAnimation();
			break;
		case R.id.group_button_permission:
			if (isCreator) {

				// A background drawable is set before the popup is shown. The animation style,
				// outside-touch and focus settings are applied after showAtLocation and reach the
				// visible window through the update() call that follows. The div and exit popups
				// use the same sequence.
				permissionPopup.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#b0000000")));
				permissionPopup.showAtLocation(exitButton, Gravity.BOTTOM, 0, 0);
				permissionPopup.setAnimationStyle(R.style.app_pop);
				permissionPopup.setOutsideTouchable(true);
				permissionPopup.setFocusable(true);
				permissionPopup.update();

			} else {
				ToastUtil.showToast(GroupSettingActivity.this,
						getString(R.string.gp_toast_groupcreater_can));
			}
			break;
		case R.id.group_text_all:
			permissionPopup.dismiss();

			// The "all" option sends MemberPermission.administrator and the "forbid" option sends
			// notAllowAnyone, each with empty content; the "admin" option instead collects text
			// first.
			changePermission(MemberPermission.administrator, "");
			break;
		case R.id.group_text_admin:
			permissionPopup.dismiss();

			// This option opens the message dialog from showVerifyMessageDialog. The other two
			// options send a permission change directly.
			showVerifyMessageDialog();

			break;
		case R.id.group_text_forbid:
			permissionPopup.dismiss();

			changePermission(MemberPermission.notAllowAnyone, "");
			break;
		case R.id.group_button_div:
			if (isCreator) {

				alertPopup.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#b0000000")));
				alertPopup.showAtLocation(exitButton, Gravity.BOTTOM, 0, 0);
				alertPopup.setAnimationStyle(R.style.app_pop);
				alertPopup.setOutsideTouchable(true);
				alertPopup.setFocusable(true);
				alertPopup.update();

			} else {
				ToastUtil.showToast(GroupSettingActivity.this,
						getString(R.string.gp_toast_groupcreater_can));
			}
			break;
		case R.id.group_button_transfer:
			if (isCreator) {
				// The group goes to TransferGroupActivity under the same "GE" key that this screen
				// reads in onCreate.
				startActivity(new Intent(this, TransferGroupActivity.class).putExtra("GE", group));
				applySlideAnimation();
			} else {
				ToastUtil.showToast(GroupSettingActivity.this,
						getString(R.string.gp_toast_groupcreater_can));
			}
			break;
		case R.id.group_button_alert_ok:

			alertPopup.dismiss();
			confirmAlert();
			break;
		case R.id.group_button_alert_cancel:

			alertPopup.dismiss();

			break;
		case R.id.group_clear_groupfile:

			try {
				showClearFileDialog();
			} catch (Exception e) {

				e.printStackTrace();
			}

			break;
		case R.id.group_clear_groupmsg:

			try {
				showClearMsgDialog();
			} catch (Exception e) {

				e.printStackTrace();
			}

			break;
		case R.id.group_button_exit:
			// Creators cannot leave; they only see a toast. Everyone else confirms through
			// exitPopup, whose OK option calls quitGroup.
			if (!isCreator) {

				exitPopup.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#b0000000")));
				exitPopup.showAtLocation(exitButton, Gravity.BOTTOM, 0, 0);
				exitPopup.setAnimationStyle(R.style.app_pop);
				exitPopup.setOutsideTouchable(true);
				exitPopup.setFocusable(true);
				exitPopup.update();
			} else {
				ToastUtil.showToast(GroupSettingActivity.this,
						getString(R.string.gp_toast_groupcreater_cantquit));
			}
			break;
		case R.id.group_button_exit_ok:

			exitPopup.dismiss();
			quitGroup();

			break;
		case R.id.group_button_exit_cancel:

			exitPopup.dismiss();
			break;
		case R.id.share_all:

			// The five share buttons open the same screen with shareExtras_ and a different "type"
			// extra: all 0, image 1, music 2, document 3, video 4.
			Intent intent_all = new Intent(this, GroupShareActivity2.class);
			intent_all.putExtras(shareExtras_);
			intent_all.putExtra("type", 0);
			startActivity(intent_all);
			applySlideAnimation();
			break;
		case R.id.share_music:

			Intent intent_music = new Intent(this, GroupShareActivity2.class);
			intent_music.putExtras(shareExtras_);
			intent_music.putExtra("type", 2);
			startActivity(intent_music);
			applySlideAnimation();
			break;
		case R.id.share_document:

			Intent intent_document = new Intent(this, GroupShareActivity2.class);
			intent_document.putExtras(shareExtras_);
			intent_document.putExtra("type", 3);
			startActivity(intent_document);
			applySlideAnimation();
			break;
		case R.id.share_video:

			Intent intent_video = new Intent(this, GroupShareActivity2.class);
			intent_video.putExtras(shareExtras_);
			intent_video.putExtra("type", 4);
			startActivity(intent_video);
			applySlideAnimation();
			break;
		case R.id.share_image:

			Intent intent_image = new Intent(this, GroupShareActivity2.class);
			intent_image.putExtras(shareExtras_);
			intent_image.putExtra("type", 1);
			startActivity(intent_image);
			applySlideAnimation();
			break;

		default:
			break;
		}
	}

	/**
	 * The dialog and its views are built on the first call only. Later calls reuse them and just
	 * reset the text to the notice currently shown, so edits that were cancelled do not carry
	 * over. scheduleDelayedTask runs on every opening.
	 */
	private void showNoticeDialog(String text) {

		if (noticeDialog == null) {
			noticeDialog = new Dialog(this, R.style.FullHeightDialog);

			noticeDialog.setContentView(noticeView, wrapLayoutParams);

			noticeEdit = (EditText) noticeView
					.findViewById(R.id.group_dialog_editText);
			noticeClear = (ImageView) noticeView
					.findViewById(R.id.dialog_clear);
			noticeOk = (TextView) noticeView.findViewById(R.id.group_dialog_ok);
			noticeCancel = (TextView) noticeView
					.findViewById(R.id.group_dialog_cancel);

			noticeClear.setOnClickListener(new ClearTextClickListener(this));
			noticeOk.setOnClickListener(new ConfirmNameClickListener(this));
			noticeCancel.setOnClickListener(new DismissNameDialogClickListener(this));

		}

		noticeEdit.setText(text);
		noticeDialog.show();

		scheduleDelayedTask(this);

	}

	/**
	 * Built once like the notice dialog. Each opening fills the field with the name currently
	 * shown in nameText.
	 */
	private void showNameDialog(String text) {

		if (nameDialog == null) {

			nameDialog = new Dialog(this, R.style.FullHeightDialog);

			nameDialog.setContentView(nameView, wrapLayoutParams);

			nameEdit = (EditText) nameView
					.findViewById(R.id.group_dialog_editText);
			nameClear = (ImageView) nameView.findViewById(R.id.dialog_clear);
			nameOk = (TextView) nameView.findViewById(R.id.group_dialog_ok);
			nameCancel = (TextView) nameView
					.findViewById(R.id.group_dialog_cancel);

			nameClear.setOnClickListener(new ClearInputClickListener(this));
			nameOk.setOnClickListener(new ConfirmInputClickListener(this));
			nameCancel.setOnClickListener(new DismissInputDialogClickListener(this));

		}
		nameEdit.setText(text);
		nameDialog.show();

		scheduleDelayedTask(this);

	}

	/**
	 * Same lazy pattern, but the content layout uses its own ids ending in 2 for the field and the
	 * buttons.
	 */
	private void showContentDialog(String text) {

		if (contentDialog == null) {
			contentDialog = new Dialog(this, R.style.FullHeightDialog);

			contentDialog.setContentView(contentView, wrapLayoutParams);

			contentEdit = (EditText) contentView
					.findViewById(R.id.group_dialog_editText2);
			contentClear = (ImageView) contentView
					.findViewById(R.id.dialog_clear);
			contentOk = (TextView) contentView
					.findViewById(R.id.group_dialog_ok2);
			contentCancel = (TextView) contentView
					.findViewById(R.id.group_dialog_cancel2);

			contentClear.setOnClickListener(new ClearSecondInputClickListener(this));
			contentOk.setOnClickListener(new ConfirmSecondInputClickListener(this));
			contentCancel.setOnClickListener(new DismissSecondInputDialogClickListener(this));

		}
		contentEdit.setText(text);
		contentDialog.show();

		scheduleDelayedTask(this);

	}

	/**
	 * Created once; unlike the text dialogs, nothing is reset between openings. The three options
	 * choose a local image, take a photo or cancel.
	 */
	private void showAvatarDialog() {
		if (avatarDialog == null) {
			avatarDialog = new Dialog(this, R.style.FullHeightDialog);
			avatarDialog.setContentView(avatarView, wrapLayoutParams);

			avatarLocalOption = (TextView) avatarView
					.findViewById(R.id.dialog_touxiang_local);
			avatarPhotoOption = (TextView) avatarView
					.findViewById(R.id.dialog_touxiang_photo);
			avatarCancelOption = (TextView) avatarView
					.findViewById(R.id.dialog_touxiang_cancel);

			avatarLocalOption.setOnClickListener(new ConfirmLeaveDialogClickListener(this));
			avatarPhotoOption.setOnClickListener(new ConfirmDisbandDialogClickListener(this));
			avatarCancelOption.setOnClickListener(new DismissDisbandDialogClickListener(
					this));
		}

		avatarDialog.show();
	}

	/**
	 * The picked image comes back as choicePhotoRequestCode and goes to cropAvatarImage.
	 */
	final void pickImageFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, choicePhotoRequestCode);
	}

	/**
	 * EXTRA_OUTPUT is set only when the SD card is mounted. The result handler checks the same
	 * condition and reads the same faceImage.jpg path, and when there is no card it shows a toast
	 * instead of cropping.
	 */
	final void takePhotoForAvatar() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (StorageUtil.isSdCardMounted()) {
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "faceImage.jpg")));
		}
		startActivityForResult(intent, takePhotoRequestCode);
	}

	/**
	 * The six options get six separate listeners. Creating the dialog once means those listeners
	 * are bound only a single time.
	 */
	private void showTypeDialog() {

		if (typeDialog == null) {

			typeDialog = new Dialog(this, R.style.FullHeightDialog);
			typeDialog.setContentView(typeView);

			typeOption1 = (TextView) typeView.findViewById(R.id.type1);
			typeOption2 = (TextView) typeView.findViewById(R.id.type2);
			typeOption3 = (TextView) typeView.findViewById(R.id.type3);
			typeOption4 = (TextView) typeView.findViewById(R.id.type4);
			typeOption5 = (TextView) typeView.findViewById(R.id.type5);
			typeOption6 = (TextView) typeView.findViewById(R.id.type6);
			typeOption1.setOnClickListener(new GroupSettingOption0Listener(this));
			typeOption2.setOnClickListener(new GroupSettingOption1Listener(this));
			typeOption3.setOnClickListener(new GroupSettingOption2Listener(this));
			typeOption4.setOnClickListener(new GroupSettingOption3Listener(this));
			typeOption5.setOnClickListener(new GroupSettingOption4Listener(this));
			typeOption6.setOnClickListener(new GroupSettingOption5Listener(this));
		}
		typeDialog.show();
	}

	/**
	 * pageDate is reset to Date(Long.MAX_VALUE) before the history task is queued, so every load
	 * starts from that value.
	 */
	public void loadMessages(Date oldestDate, long record) {

		pageDate = new Date(Long.MAX_VALUE);
		connectionThread.addTask(new FetchMessageHistoryTask(this, record, oldestDate));

	}

	/**
	 * Appends to groupFiles rather than replacing it. On an exception the list keeps what it had,
	 * and the error is only logged.
	 */
	public void fetchGroupFiles(long currentTime) {
		try {
			groupFiles.addAll(dataService.getGroupFiles(
					currentUser.userId, group.groupId, currentTime, 15));

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Only files whose downloadState equals 1 are passed to resetGroupFiles. The whole download
	 * folder is then deleted; for dataDir "/d" and userId 42 that is "/d/42/groupDown/", and it is
	 * skipped when missing. The toast is shown in either case.
	 */
	public void clearDownloadedFiles() {

		List<GroupFile> files = new ArrayList<GroupFile>();
		for (GroupFile f : groupFiles) {
			if (f.downloadState == 1) {
				files.add(f);
			}
		}

		groupStore.resetGroupFiles(currentUser.userId,
				group.groupId, files);
		String downloadPath = UILApplication.dataDir
				+ File.separator
				+ UILApplication.getInstance().sessionConfig.getCurrentUser().userId
				+ File.separator + "groupDown/";

		File fsDownload = new File(downloadPath);
		if (fsDownload.exists()) {
			FileManager.deleteRecursively(fsDownload);
		}

		ToastUtil.showToast(this,
				getString(R.string.gp_toast_clear_complete));

	}

	/**
	 * Created once and reused; the confirm listener decides what is cleared.
	 */
	private void showClearMsgDialog() {

		if (clearMsgDialog == null) {
			clearMsgDialog = new Dialog(this, R.style.FullHeightDialog);
			clearMsgDialog.setContentView(clearMsgView);
			clearMsgOk = (TextView) clearMsgView
					.findViewById(R.id.dialog_clearmsg_ok);
			clearMsgCancel = (TextView) clearMsgView
					.findViewById(R.id.dialog_clearmsg_cancel);

			clearMsgOk.setOnClickListener(new ConfirmFinishClickListener(this));
			clearMsgCancel.setOnClickListener(new DismissFinishDialogClickListener(this));

		}
		clearMsgDialog.show();

	}

	/**
	 * Same lazy pattern as the clear-messages dialog, using the clear-file layout.
	 */
	private void showClearFileDialog() {
		if (clearFileDialog == null) {
			clearFileDialog = new Dialog(this, R.style.FullHeightDialog);
			clearFileDialog.setContentView(clearFileView);
			clearFileOk = (TextView) clearFileView
					.findViewById(R.id.dialog_clearfile_ok);
			clearFileCancel = (TextView) clearFileView
					.findViewById(R.id.dialog_clearfile_cancel);

			clearFileOk.setOnClickListener(new ConfirmOkClickListener(this));
			clearFileCancel.setOnClickListener(new DismissOkDialogClickListener(this));

		}
		clearFileDialog.show();

	}

	/**
	 * Inflates its own view on the first call and fills the screen with MATCH_PARENT. The message
	 * field is not cleared between openings, so earlier text stays.
	 */
	public void showVerifyMessageDialog() {

		if (addGroupDialog == null) {

			addGroupDialog = new Dialog(this, R.style.FullHeightDialog);
			addGroupView = View.inflate(this, R.layout.groupinfo_addgp, null);

			addGroupDialog.setContentView(addGroupView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			addGroupMsgEdit = (EditText) addGroupView
					.findViewById(R.id.groupinfo_msg);
			addGroupOk = (TextView) addGroupView
					.findViewById(R.id.groupinfo_msgok);
			addGroupCancel = (TextView) addGroupView
					.findViewById(R.id.groupinfo_msgcancel);

			addGroupOk.setOnClickListener(new SubmitVerifyAnswerClickListener(this));
			addGroupCancel
					.setOnClickListener(new DismissVerifyDialogClickListener(this));

		}
		addGroupDialog.show();

		scheduleDelayedTask(this);

	}

	/**
	 * The database rows are removed first. ChatActivity.instance must be non-null when this runs,
	 * or the final call throws after the rows are already deleted.
	 */
	public void clearChatHistory() {

		groupStore.deleteGroupMessages(currentUser.userId,
				group.groupId);

		ToastUtil.showToast(this,
				getString(R.string.gp_toast_clear_complete));

		ChatActivity.instance.clearMessages();
	}

	/**
	 * For a group with 12 of 200 members, both count fields read "12/200". Any exception, such as
	 * a null group or a type ordinal past the end of typeChoices, stops the remaining setText
	 * calls, and only a log entry remains.
	 */
	final void showGroupInfo() {
		try {
			nameText.setText(group.getName());
			idText.setText("" + group.getGroupId());
			typeIndex = group.getType().ordinal();
			typeText.setText(typeChoices.get(typeIndex));
			memberCountText.setText(group.getMemberCount() + "/" + group.getMaxMemberCount());
			peopleCountText.setText(group.getMemberCount() + "/" + group.getMaxMemberCount());
			contentText.setText(group.getContent());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reached only from the exit popup's OK option, which onClick shows only to non-creators.
	 */
	private void quitGroup() {

		connectionThread.addTask(new LeaveGroupTask(this));

	}

	public void loadGroupDetail() {
		connectionThread.addTask(new LoadGroupDetailTask(this));
	}

	/**
	 * -1 is Activity.RESULT_OK. The result, with the group as it is now held, is set before
	 * super.onBackPressed finishes the activity, so the calling chat screen receives it.
	 */
	@Override
	public void onBackPressed() {

		Intent intent = new Intent(GroupSettingActivity.this, ChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("GE",
				group);
		intent.putExtras(bundle);
		setResult(-1, intent);
		super.onBackPressed();
	}

	/**
	 * These methods only queue the matching task with its argument. The group on screen is updated
	 * later, by whatever the task reports back.
	 */
	void renameGroup(String text) {

		connectionThread.addTask(new UpdateGroupNameTask(this, text));

	}

	final void changeNotice(final String text) {

		connectionThread.addTask(new UpdateGroupIntroTask(this, text));

	}

	final void changeContent(final String text) {

		connectionThread.addTask(new UpdateGroupFieldTask(this, text));

	}

	void changePermission(
			final MemberPermission groupPermission, final String content) {

		connectionThread.addTask(new UpdateGroupSettingTask(this, groupPermission,
				content));

	}

	void changeType(final int type) {

		connectionThread.addTask(new UpdateGroupEnumTask(this, type));

	}

	private void uploadAvatar(byte[] imageBytes) {

		connectionThread.addTask(new UploadAvatarBytesTask(this, imageBytes));

	}

	private void confirmAlert() {

		// Runs when the div popup's OK option is pressed, which onClick offers only while
		// isCreator is true.
		connectionThread.addTask(new LoadGroupMembersTask(this));

	}

	@Override
	public void onActivityResult(int requestCode, int resCode, Intent intent) {

		// Every cancelled result returns here after the base call. Request code 1 refreshes the
		// member adapter, and that includes a cancelled gallery pick, since both use code 1.
		if (resCode == Activity.RESULT_CANCELED) {
			if (requestCode == 1) {
				refreshMemberAdapter();

			}
			super.onActivityResult(requestCode, resCode, intent);
			return;

		}

		switch (requestCode) {
		case choicePhotoRequestCode:

			if (intent != null) {
				// The query only checks that the returned Uri can be read; a null cursor means no
				// readable image, so a toast is shown and nothing is cropped.
				Cursor cursor = getContentResolver().query(intent.getData(),
						null, null, null, null);
				if (cursor == null) {
					ToastUtil.showToast(GroupSettingActivity.this,
							getString(R.string.gp_toast_select_localimage));
					break;
				}
				cursor.moveToFirst();
				Uri imageUri = intent.getData();
				cropAvatarImage(imageUri);
				cursor.close();
			}

			break;
		case takePhotoRequestCode:

			// The photo is written to the same faceImage.jpg that takePhotoForAvatar passed as
			// EXTRA_OUTPUT. The scan broadcast lets the media store index it, and a failure there
			// does not stop the crop.
			if (StorageUtil.isSdCardMounted()) {
				File targetFile = new File(Environment
						.getExternalStorageDirectory(), "faceImage.jpg");

				try {
					Intent scanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.fromFile(targetFile));
					sendBroadcast(scanIntent);
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				cropAvatarImage(Uri.fromFile(targetFile));
			} else {
				ToastUtil.showToast(GroupSettingActivity.this,
						getString(R.string.gp_toast_noSdcard));
			}

			break;
		case cropPictureRequestCode:

			// The crop result is read from the file at cropOutputUri, not from the returned
			// intent. The bitmap is shown at once and uploaded as JPEG, and the loading dialog
			// stays up while the upload task runs.
			croppedBitmap = BitmapUtils.loadScaledBitmap(cropOutputUri.getPath(), 2);
			showAvatar(croppedBitmap);

			imageBytes = BitmapUtils.toJpegBytes(croppedBitmap);
			uploadAvatar(imageBytes);

			loadingDialog.setMessage(getString(R.string.gp_text_modifying));
			loadingDialog.show();

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resCode, intent);
	}

	/**
	 * Asks the system crop activity for a square (1:1) crop scaled to 400 by 400 and saved as JPEG
	 * to temp.jpg under StorageUtil.getStoragePath(0). The result comes back as
	 * cropPictureRequestCode.
	 */
	private void cropAvatarImage(Uri imageUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		cropOutputUri = Uri.parse("file:///" + StorageUtil.getStoragePath(0)
				+ "/temp.jpg");
		intent.putExtra("output", cropOutputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, cropPictureRequestCode);
	}

	private void showAvatar(Bitmap bitmap) {
		// Wraps the bitmap in a drawable and replaces whatever image the avatar view held,
		// including the cached one set in initViews.
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		avatarImage.setImageDrawable(bd);
	}

	// Request codes 1 and 2 open the gallery, 7 opens the camera.
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Android delivers empty result arrays when the permission request is interrupted, so that
		// case counts as neither granted nor denied.
		if (grantResults.length == 0)
			return;
		// Any request code other than 1, 2 or 7 is ignored. Only the first result is checked; 0 is
		// PackageManager.PERMISSION_GRANTED, and any other value opens the permission dialog.
		if (requestCode != 2 && requestCode != 1) {
			if (requestCode == 7) {
				if (grantResults[0] == 0) {
					takePhotoForAvatar();
				} else {
					showPermissionDialog();
				}
			}
		} else if (grantResults[0] == 0) {
			pickImageFromGallery();
		} else {
			showPermissionDialog();
		}
	}

}
