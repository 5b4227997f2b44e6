/*
 * Runs on the observer's worker thread and processes one batch of server messages. First it passes
 * every message to the session configuration and stores the returned flag in the owner. Then it
 * walks the batch again and, by message type, refreshes group lists, settings screens, chat
 * screens or unread counters. The owner's lastUpdate is compared with sender ids to choose a
 * display mode, and at the end the owner's flag decides whether the application is marked as
 * logged in.
 */
package com.example.zerocloud.prot.notify;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.StatEvent;
import com.example.zerocloud.data.StatisticsManager;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.message.GroupUploadFileMessage;
import com.example.zerocloud.prot.message.GroupChatMessage;
import com.example.zerocloud.prot.message.GroupExplainMessage;
import com.example.zerocloud.prot.message.GroupFileDeleteMessage;
import com.example.zerocloud.prot.message.GroupMessage;
import com.example.zerocloud.prot.message.GroupNameChangeMessage;
import com.example.zerocloud.prot.message.GroupTypeChangeMessage;
import com.example.zerocloud.prot.message.SystemInfoMessage;
import com.example.zerocloud.service.MyService;
import com.example.zerocloud.ui.BackgroundTask;
import com.example.zerocloud.ui.ChatActivity;
import com.example.zerocloud.ui.GroupSettingActivity;
import com.example.zerocloud.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.List;

class MessageDispatchTask implements BackgroundTask {
	/**
	 * 从服务器来到的消息集合
	 */
	final List message;

	/**
	 * Supplies lastUpdate, groupTypeNames and hasNewMessages, which are shared with
	 * MessageObserver.
	 */
	final MessageObserver owner;

	MessageDispatchTask(MessageObserver owner, List message) {
		this.message = message;
		this.owner = owner;
	}

	/**
	 * 根据不同类型的消息进行不同的操作
	 * 
	 */
	@Override
	public void execute() {
		{
			Logger.logWarn("abc", "DoWork Enter");
			// Each call overwrites hasNewMessages, so after this loop it holds the result for the
			// last message only; a message that throws leaves the previous value in place.
			for (GroupMessage msg : ((List<GroupMessage>) message)) {
				try {
					owner.hasNewMessages = UILApplication.getInstance().sessionConfig.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// This second pass starts only after every message has gone through handleMessage.
			for (GroupMessage m : ((List<GroupMessage>) message)) {
				switch (m.getType()) {
				case SystemInfo: {

					MyService.addMessage((SystemInfoMessage) m);
					break;
				}
				case IntoGroupPass: {
					// Marks the application initialized, refreshes and reloads the group list, and
					// calls sendWhat(0) on the main activity unless its current page index is 3.
					UILApplication.isInitialized = true;

					if (Fragment_group.instance != null) {
						Fragment_group.instance.notifyNewMessage();
					}

					if (Fragment_group.instance != null) {
						Fragment_group.instance.loadGroups();
					}
					if (MainActivity.instance != null) {
						if (MainActivity.getCurrentPageIndex() != 3)
							MainActivity.instance.sendWhat(0);
					}
					break;
				}

				// Same as IntoGroupPass, except the group list is not reloaded.
				case IntoGroupApply: {
					UILApplication.isInitialized = true;

					if (Fragment_group.instance != null) {
						Fragment_group.instance.notifyNewMessage();
					}
					if (MainActivity.instance != null) {
						if (MainActivity.getCurrentPageIndex() != 3)
							MainActivity.instance.sendWhat(0);
					}
					break;
				}

				case GroupDissolved: {

					// No signal goes to the main activity here, only the group fragment's notice
					// and reload.
					UILApplication.isInitialized = true;

					if (Fragment_group.instance != null) {
						Fragment_group.instance.notifyNewMessage();
						Fragment_group.instance.loadGroups();
					}
					break;
				}
				case UserReleaseGroup: {
					if (Fragment_group.instance != null) {
						Fragment_group.instance.loadGroups();
					}
					break;
				}

				case GroupUpLoadFile: {
					GroupUploadFileMessage fi = (GroupUploadFileMessage) m;

					// 文件上传完毕后，判断该消息是否属于正在浏览的群，如果是即显示消息，如果不是则未读数量+1
					StatisticsManager sta = StatisticsManager.getInstance();
					// Three outcomes: if the chat is showing this group and the sender differs
					// from lastUpdate, mode 0; if the chat is showing this group and the sender
					// equals lastUpdate, mode 1; otherwise the group's unread count goes up by
					// one, for example from 2 to 3.
					if (sta.getType() == StatEvent.group
							&& sta.getTargetId().longValue() == fi.getGroupId()
							&& fi.getSenderId() != owner.lastUpdate) {
						ChatActivity.instance.handleServerEvent(fi, 0);

					} else if (sta.getType() == StatEvent.group
							&& sta.getTargetId().longValue() == fi.getGroupId()
							&& fi.getSenderId() == owner.lastUpdate) {

						ChatActivity.instance.handleServerEvent(fi, 1);
					} else {
						int k = UILApplication.database.getGroupUnreadCount(fi.getGroupId());
						UILApplication.database.updateGroupUnreadCount(fi.getGroupId(), k + 1);
					}

					// The group fragment is asked to refresh in every outcome.
					if (Fragment_group.instance != null) {
						Fragment_group.instance.sendRefreshMessage();
					}
					break;
				}
				case GroupFileDelete: {

					long fileId = ((GroupFileDeleteMessage) m).getFileId();
					// Both the file record and the group messages tied to that file are removed
					// for the signed-in user; a failure in either is printed and the batch
					// continues.
					try {
						UILApplication.database
								.deleteNetFile(UILApplication.getInstance().sessionConfig
										.getUser().id,fileId);
						UILApplication.database
								.deleteGroupMessagesByFile(UILApplication.getInstance().sessionConfig
										.getUser().id,fileId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case GroupNameChange: {
					GroupNameChangeMessage gm = (GroupNameChangeMessage) m;

					if (Fragment_group.instance != null) {
						// Renames every listed group with a matching id, then redraws the adapter
						// once.
						for (int i = 0; i < Fragment_group.instance.groupList.size(); i++) {
							GroupInfo gi = Fragment_group.instance.groupList.get(i);

							if (gm.getGroupId() == gi.groupId) {
								gi.setName(gm.getName());
							}
						}
						Fragment_group.instance.groupAdapter.notifyDataSetChanged();
					}
					break;

				}
				case GroupSizeChange: {// 调整群容量

					if (Fragment_group.instance != null) {
						Fragment_group.instance.loadGroups();
					}
					break;
				}
				case GroupImageChange: {

					if (Fragment_group.instance != null) {
						Fragment_group.instance.loadGroups();
					}
					break;
				}

				case GroupNoticeChange: {

					if (GroupSettingActivity.instance != null) {
						GroupSettingActivity.instance.loadGroupNotice();
					}
					break;
				}

				case GroupExplainChange: {
					GroupExplainMessage gem = (GroupExplainMessage) m;

					if (GroupSettingActivity.instance != null) {
						try {
							new String(gem.getContent(), "UTF-8");
						} catch (UnsupportedEncodingException e) {

							e.printStackTrace();
						}

						GroupSettingActivity.instance.loadGroupDetail();
					}

					break;
				}

				case GroupTypeChange: {
					GroupTypeChangeMessage gtc = (GroupTypeChangeMessage) m;

					if (GroupSettingActivity.instance != null) {
						// The group type's ordinal indexes groupTypeNames, which has six entries,
						// so ordinals 0 to 5 map to a label.
						GroupSettingActivity.instance.typeText
								.setText(owner.groupTypeNames[gtc.getGroupType().ordinal()]);
					}
					break;
				}

				case GroupMessage: {

					GroupChatMessage gm = (GroupChatMessage) m;
					StatisticsManager sta = StatisticsManager.getInstance();
					// If this group is open and the sender is not lastUpdate, the message is shown
					// right away; the text stays empty if decryption throws.
					if (sta.getType() == StatEvent.group
							&& sta.getTargetId().longValue() == gm
							.getGroupId() && gm.getSenderId() != owner.lastUpdate) {

						String text = "";
						try {
							text = new String(UILApplication
									.getInstance()
									.sessionConfig
									.decrypt(gm.getGroupId(),
											gm.getContent(),
											gm.getKeyId()),
									"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

						ChatActivity.instance
						.onMessageReceived(
								gm.getSenderId(), text,
								gm.getTime(),
								gm.getContentType(), gm.getMessageId(),
								0);
					} else if (sta.getType() != StatEvent.group
							|| sta.getTargetId().longValue() != gm
							.getGroupId() || gm.getSenderId() != owner.lastUpdate) {
						// Reached in every case except when this group is open and the sender
						// equals lastUpdate, which only refreshes. Here the unread count rises by
						// one, the message is recorded with status 1, and the main activity gets
						// sendWhat(0) unless it is on page index 3.
						int k = UILApplication.database.getGroupUnreadCount(gm.getGroupId());
					
						UILApplication.database.updateGroupUnreadCount(gm.getGroupId(), k + 1);

						ChatMessage msg = new ChatMessage();
						msg.messageId = gm.getMessageId();
						msg.status = 1;

						UILApplication.database
								.updateGroupMessageDisplayTime(msg);
						if (MainActivity.instance != null) {
							if (MainActivity.getCurrentPageIndex() != 3)
								MainActivity.instance.sendWhat(0);
						}
					}

					if (Fragment_group.instance != null) {
						Fragment_group.instance.sendRefreshMessage();
					}
					break;
				}

				default: {
					break;
				}

				}
			}
			// Applies the flag left by the first pass; this task never resets it, only
			// MessageObserver.update does.
			if (owner.hasNewMessages)
				UILApplication.getInstance().isLogged = true;

			Logger.logWarn("abc",
					"DoWork=" + UILApplication.getInstance().isLogged);

		}
	}

}
