/*
 * Lists the signed-in user's stored group notifications and sends taps on to detail screens. Setup
 * fills protocolService, session, dbHelper and the adapter, then queues a load task on
 * connectionThread that receives this activity. queryStoredMessages reads GPmessage rows into
 * FileInfo records, and convertToMessages turns each record into a typed GroupMessage subclass
 * chosen by its MessageType. The adapter shares the static messages list, so changes must be made
 * to that list and followed by refreshMessageList. Detail screens start with request code 0, and a
 * RESULT_OK reply marks selectedMessage as dealt with (needDeal 1) and redraws the list.
 */
package com.example.zerocloud.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.GroupMessageAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.security.key.CipherKey;
import com.example.zerocloud.prot.message.ApplyInfo;
import com.example.zerocloud.prot.message.GroupDissolvedMessage;
import com.example.zerocloud.prot.message.GroupFileDeleteMessage;
import com.example.zerocloud.prot.message.GroupMessage;
import com.example.zerocloud.prot.message.GroupUploadFileMessage;
import com.example.zerocloud.prot.message.IntoGroupPassMessage;
import com.example.zerocloud.prot.message.IntoGroupRefusedMessage;
import com.example.zerocloud.prot.message.SystemInfoMessage;
import com.example.zerocloud.prot.message.UserExitGroupMessage;
import com.example.zerocloud.prot.message.UserReleaseGroupMessage;
import com.example.zerocloud.prot.message.GroupMessageRequest;
import com.example.zerocloud.prot.notify.FileInfo;
import com.example.zerocloud.prot.upload.ProtocolClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupMessageActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;

	// 消息查询数据库操作
	ChatDatabase dbHelper;

	/**
	 * Session configuration from the application singleton; it supplies the login user for the
	 * query and the group-data decryption used in convertToMessages.
	 */
	ProtocolClient protocolService;

	// 用户会话密钥
	CipherKey session;

	// 群消息会话列表
	public static List<GroupMessage> messages;

	/**
	 * Static handle that initMessageViews sets on each onCreate, so the newest activity replaces
	 * any earlier one; onDestroy does not clear it.
	 */
	public static GroupMessageActivity instance;

	/**
	 * Starts at -1, before any row has been chosen.
	 */
	int selectedPosition = -1;

	ListView listView;

	GroupMessageAdapter adapter;

	GroupMessage selectedMessage;

	List<FileInfo> records;

	/**
	 * Set by requestGroupMessage just before its refresh task is queued.
	 */
	GroupMessageRequest messageRequest;

	GroupMessage pendingMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupmessage);
		// This must run before loadGroupMessages. It sets protocolService, dbHelper and the
		// adapter that the load path reads through.
		initMessageViews();
		loadGroupMessages();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// removeCallbacksAndMessages(null) drops every pending callback and message on the handler
		// whatever its token, so nothing queued runs after the activity is gone; any exception is
		// only printed.
		try {
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initMessageViews() {
		protocolService = UILApplication.getInstance().sessionConfig;
		session = protocolService.getSessionKey();
		// The application-wide database; queryStoredMessages opens and closes it around each
		// query.
		dbHelper = UILApplication.database;

		instance = this;
		// The adapter holds this exact list object. Fill it in place and call refreshMessageList;
		// assigning a new list would leave the ListView showing the old one.
		messages = new ArrayList<GroupMessage>();
		records = new ArrayList<FileInfo>();

		backButton = (Button) this.findViewById(R.id.groupmessage_back);
		listView = (ListView) this.findViewById(R.id.groupmessage_listview);
		// The item and long-click listeners both get this activity, which gives them its fields
		// and methods.
		listView.setOnItemClickListener(new GroupMessageItemClickListener(this));
		listView.setOnItemLongClickListener(new GroupMessageItemLongClickListener(
				this));
		adapter = new GroupMessageAdapter(this, messages);
		listView.setAdapter(adapter);
		backButton.setOnClickListener(this);
	}

	/**
	 * Created when the object is constructed, so it already exists when onDestroy runs.
	 */
	Handler handler = new GroupMessageHandler(this);

	void requestGroupMessage(long groupId) {
		// The request goes on a field because the task is built only from this activity reference;
		// a second call before the task runs overwrites the first request.
		messageRequest = new GroupMessageRequest(groupId);
		connectionThread.addTask(new GroupMessageRefreshTask(this));
	}

	private void loadGroupMessages() {
		// This only queues the task; onCreate returns with messages still the empty list made in
		// initMessageViews.
		connectionThread.addTask(new GroupMessageLoadTask(this));
	}

	public void refreshMessageList() {
		// notifyDataSetChanged must run on the UI thread, so a call that starts in a background
		// task has to be posted there first.
		adapter.notifyDataSetChanged();
	}

	// 查询会话群消息
	public List<FileInfo> queryStoredMessages() {
		// Collects only the logged-in user's rows, newest first by messageTime.
		List<FileInfo> messages = new ArrayList<FileInfo>();
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = null;
		try {
			// For a login userId of 1001 the SQL reads: select * from GPmessage where userId =
			// 1001 order by messageTime desc.
			cursor = db
					.rawQuery("select * from GPmessage where userId = "
							+ protocolService.getLoginUser().userId
							+ " order by messageTime desc", null);
			// getColumnIndex gives -1 for a missing column; the later get call then throws, the
			// catch prints it, and the list returned holds only the rows read before that.
			int userIdColumn = cursor.getColumnIndex("userId");
			int userNameColumn = cursor.getColumnIndex("userName");
			int groupIdColumn = cursor.getColumnIndex("groupId");
			int groupNameColumn = cursor.getColumnIndex("groupName");
			int typeColumn = cursor.getColumnIndex("messageType");
			int lcTimeColumn = cursor.getColumnIndex("messageTime");

			int fileNameColumn = cursor.getColumnIndex("messageId");
			int uploaderColumn = cursor.getColumnIndex("messageUserId");
			int keyColumn = cursor.getColumnIndex("messageTitle");
			int statusColumn = cursor.getColumnIndex("messageNeedDeal");
			int messageDataLenColumn = cursor.getColumnIndex("messageDataLen");
			int messageDataColumn = cursor.getColumnIndex("messageData");
			while (cursor.moveToNext()) {
				long userId = cursor.getLong(userIdColumn);
				String userName = cursor.getString(userNameColumn);
				long groupId = cursor.getLong(groupIdColumn);
				String groupName = cursor.getString(groupNameColumn);
				MessageType type = MessageType.fromValue(cursor.getInt(typeColumn));
				// messageTime is stored as epoch milliseconds and wrapped back into a Date.
				Date lcTime = new Date(cursor.getLong(lcTimeColumn));

				// The local names differ from the columns: messageId goes into fileName,
				// messageUserId into uploader, messageTitle into key and messageNeedDeal into
				// status, and all of them reach the FileInfo constructor.
				long fileName = cursor.getLong(fileNameColumn);
				
				
				long uploader = cursor.getLong(uploaderColumn);
				String key = cursor.getString(keyColumn);
				

				int status = cursor.getInt(statusColumn);
				byte[] data = cursor.getBlob(messageDataColumn);
				int messageDataLen = cursor.getInt(messageDataLenColumn);
				FileInfo m = new FileInfo(key, userId, userName, groupName,
						groupId, type, lcTime, data, messageDataLen,
						fileName,uploader, status);
				messages.add(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor and the database are closed whether or not reading failed, so each
			// openDatabase call is matched by one closeDatabase call.
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase();
		}
		return messages;
	}

	// 转换系统信息
	public List<GroupMessage> convertToMessages(List<FileInfo> fileInfos,
			CipherKey session) throws Exception {
		List<GroupMessage> messages = new ArrayList<GroupMessage>();
		// A null input gives an empty list, and a type with no case below falls to default and is
		// dropped, so the output can be shorter than the input.
		if (fileInfos != null) {
			for (FileInfo fileInfo : fileInfos) {
				switch (fileInfo.getMessageType()) {
				case IntoGroupApply: {
					ApplyInfo apply = new ApplyInfo();
					apply.setMessageTitle(fileInfo.getMessageTitle());
					// the applicant; the row's userId is the user who keeps it
					apply.setUserId(fileInfo.getMessageUserId());
					apply.setUserName(fileInfo.getUserName());
					apply.setGroupId(fileInfo.getGroupId());
					apply.setGroupName(fileInfo.getGroupName());
					apply.setMessageType(fileInfo.getMessageType());
					apply.setMessageTime(fileInfo.getMessageTime());
					apply.setMessageId(fileInfo.getMessageId());
					apply.setApplyDataLen(fileInfo.getMessageDataLen());
					apply.setApplyData(fileInfo.getMessageData());
					apply.setNeedDeal(fileInfo.getNeedDeal());
					messages.add(apply);
					break;
				}
				case GroupUpLoadFile: {
					GroupUploadFileMessage apply = new GroupUploadFileMessage();
					apply.setMessageTitle(fileInfo.getMessageTitle());
					apply.setUserId(fileInfo.getUserId());
					apply.setGroupId(fileInfo.getGroupId());
					apply.setGroupName(fileInfo.getGroupName());
					apply.setMessageType(fileInfo.getMessageType());
					// uploaderId takes the row's messageUserId, while userId keeps the row's
					// owner.
					apply.setUploaderId(fileInfo.getMessageUserId());
					apply.setFileData(fileInfo.getMessageData());
					// Decryption uses protocolService for this row's groupId; if it fails, the
					// error is printed and the message is still added with no group file set and
					// only the stored bytes in fileData.
					try {
						apply.setGroupFile(protocolService.decryptGroupData(fileInfo.getGroupId(),
								fileInfo.getMessageData(), fileInfo.getMessageDataLen()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					apply.setMessageTime(fileInfo.getMessageTime());
					apply.setMessageId(fileInfo.getMessageId());
					apply.setMessageType(fileInfo.getMessageType());
					apply.setNeedDeal(fileInfo.getNeedDeal());
					messages.add(apply);
					break;
				}
				case GroupFileDelete: {
					GroupFileDeleteMessage apply = new GroupFileDeleteMessage();
					apply.setMessageTitle(fileInfo.getMessageTitle());
					apply.setUserId(fileInfo.getUserId());
					apply.setGroupId(fileInfo.getGroupId());
					apply.setGroupName(fileInfo.getGroupName());
					apply.setMessageType(fileInfo.getMessageType());
					try {
						// Same rule as the upload case: a failed decryption still adds the
						// message, only without a group file.
						apply.setGroupFile(protocolService.decryptGroupData(fileInfo.getGroupId(),
								fileInfo.getMessageData(), fileInfo.getMessageDataLen()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					apply.setMessageTime(fileInfo.getMessageTime());
					apply.setMessageId(fileInfo.getMessageId());
					apply.setMessageType(fileInfo.getMessageType());
					apply.setNeedDeal(fileInfo.getNeedDeal());
					messages.add(apply);
					break;
				}
				case IntoGroupPass: {
					IntoGroupPassMessage apply = new IntoGroupPassMessage();
					apply.setMessageTitle(fileInfo.getMessageTitle());
					// The pass, refused and dissolved cases take userId from the row's owner and
					// set no userName.
					apply.setUserId(fileInfo.getUserId());
					apply.setGroupId(fileInfo.getGroupId());
					apply.setGroupName(fileInfo.getGroupName());
					apply.setMessageType(fileInfo.getMessageType());
					apply.setNeedDeal(fileInfo.getNeedDeal());
					apply.setMessageTime(fileInfo.getMessageTime());
					apply.setMessageId(fileInfo.getMessageId());
					apply.setMessageData(fileInfo.getMessageData());
					apply.setMessageDataLen(fileInfo.getMessageDataLen());
					messages.add(apply);
					break;
				}
				case IntoGroupRefused: {
					IntoGroupRefusedMessage apply = new IntoGroupRefusedMessage();
					apply.setMessageTitle(fileInfo.getMessageTitle());
					apply.setUserId(fileInfo.getUserId());
					apply.setGroupId(fileInfo.getGroupId());
					apply.setGroupName(fileInfo.getGroupName());
					apply.setMessageType(fileInfo.getMessageType());
					apply.setMessageTime(fileInfo.getMessageTime());
					apply.setMessageId(fileInfo.getMessageId());
					apply.setMessageData(fileInfo.getMessageData());
					apply.setMessageDataLen(fileInfo.getMessageDataLen());
					apply.setNeedDeal(fileInfo.getNeedDeal());
					messages.add(apply);
					break;
				}
				case UserReleaseGroup: {
					UserReleaseGroupMessage apply = new UserReleaseGroupMessage();
					apply.setMessageTitle(fileInfo.getMessageTitle());
					// As in the apply case, userId comes from messageUserId here, and the userName
					// is copied as well.
					apply.setUserId(fileInfo.getMessageUserId());
					apply.setUserName(fileInfo.getUserName());
					apply.setGroupId(fileInfo.getGroupId());
					apply.setGroupName(fileInfo.getGroupName());
					apply.setMessageType(fileInfo.getMessageType());
					apply.setMessageTime(fileInfo.getMessageTime());
					apply.setMessageId(fileInfo.getMessageId());
					apply.setMessageData(fileInfo.getMessageData());
					apply.setMessageDataLen(fileInfo.getMessageDataLen());
					apply.setNeedDeal(fileInfo.getNeedDeal());
					messages.add(apply);
					break;
				}
				case UserExitGroup: {
					UserExitGroupMessage apply = new UserExitGroupMessage();
					apply.setMessageTitle(fileInfo.getMessageTitle());
					// Mirrors the release case: the user who left comes from messageUserId, along
					// with their userName.
					apply.setUserId(fileInfo.getMessageUserId());
					apply.setUserName(fileInfo.getUserName());
					apply.setGroupId(fileInfo.getGroupId());
					apply.setGroupName(fileInfo.getGroupName());
					apply.setMessageType(fileInfo.getMessageType());
					apply.setMessageTime(fileInfo.getMessageTime());
					apply.setMessageId(fileInfo.getMessageId());
					apply.setMessageData(fileInfo.getMessageData());
					apply.setNeedDeal(fileInfo.getNeedDeal());
					apply.setMessageDataLen(fileInfo.getMessageDataLen());
					messages.add(apply);
					break;
				}
				case GroupDissolved: {
					GroupDissolvedMessage apply = new GroupDissolvedMessage();
					apply.setMessageTitle(fileInfo.getMessageTitle());
					apply.setUserId(fileInfo.getUserId());
					apply.setGroupId(fileInfo.getGroupId());
					apply.setGroupName(fileInfo.getGroupName());
					apply.setMessageType(fileInfo.getMessageType());
					apply.setMessageTime(fileInfo.getMessageTime());
					apply.setMessageId(fileInfo.getMessageId());
					apply.setMessageData(fileInfo.getMessageData());
					apply.setMessageDataLen(fileInfo.getMessageDataLen());
					apply.setNeedDeal(fileInfo.getNeedDeal());
					messages.add(apply);
					break;
				}
				case SystemInfo: {
					SystemInfoMessage apply = new SystemInfoMessage();
					apply.setUserName(fileInfo.getUserName());
					apply.setSenderId(fileInfo.getMessageUserId()); // the sender; the row's userId is the user who keeps it
					apply.setInfoTitle(fileInfo.getMessageTitle());
					apply.setMessageData(fileInfo.getMessageData());
					apply.setMessageDataLen(fileInfo.getMessageDataLen());
					apply.setGroupId(fileInfo.getGroupId());
					apply.setNeedDeal(fileInfo.getNeedDeal());
					apply.setGroupName(fileInfo.getGroupName());
					apply.setMessageTime(fileInfo.getMessageTime());
					apply.setMessageId(fileInfo.getMessageId());
					// messageData is decoded as UTF-8 text; this branch has no local catch, so a
					// failure here, such as a NullPointerException on null data, leaves the whole
					// method and no list is returned.
					apply.setContent(new String(fileInfo.getMessageData(), "UTF-8"));
					apply.setMessageType(fileInfo.getMessageType());
					apply.setExtraData(fileInfo.getExtraData());
					messages.add(apply);
					break;
				}
				default:
					break;
				}
			}
		}
		// 返回新信息
		return messages;
	}

	public void openApplyDetail(GroupMessage message, int position) {
		// Passes the message under "msg" and its list index under "msgPosition"; request code 0 is
		// shared with openSystemInfo, so onActivityResult handles replies from both in the same
		// way.
		Intent intent = new Intent(this, ApplyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("msg", message);
		intent.putExtras(bundle);
		intent.putExtra("msgPosition", position);
		this.startActivityForResult(intent, 0);
		applySlideAnimation();
	}

	Dialog deleteDialog;
	private TextView deleteOkView;
	private TextView deleteCancelView;

	public void showDeleteMessageDialog() {
		// The dialog and its two listeners are built on the first call only, and later calls show
		// the same Dialog again.
		if (deleteDialog == null) {
			View dialogView = View.inflate(this, R.layout.dialog_delete, null);
			deleteDialog = new Dialog(this, R.style.FullHeightDialog);
			deleteDialog.setContentView(dialogView);
			deleteOkView = (TextView) dialogView
					.findViewById(R.id.dialog_delete_ok);
			deleteCancelView = (TextView) dialogView
					.findViewById(R.id.dialog_delete_cancel);
			deleteOkView
					.setOnClickListener(new GroupMessageDeleteClickListener(
							this));
			deleteCancelView
					.setOnClickListener(new GroupMessageCancelClickListener(
							this));
		}
		deleteDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0: {
			switch (resultCode) {
			case RESULT_OK: {
				// selectedMessage must already be the message whose detail was opened, or this
				// throws; needDeal changes only on the in-memory object, since this method writes
				// no database row.
				selectedMessage.setNeedDeal(1);
				refreshMessageList();
				break;
			}
			default:
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupmessage_back:
			// A plain finish, so this screen sets no result of its own for whatever started it.
			finish();
			break;
		default:
			break;
		}
	}

	void openSystemInfo(SystemInfoMessage systemInfo) {
		Intent intent = new Intent(this, GroupMessageItemActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("sysInfo", systemInfo);
		intent.putExtras(bundle);
		// GroupMessageItemActivity finishes without calling setResult, so it returns
		// RESULT_CANCELED and the needDeal update in onActivityResult never runs for system info
		// messages.
		this.startActivityForResult(intent, 0);
		applySlideAnimation();
	}

}
