package com.example.zerocloud.testing;

import static org.junit.Assert.assertEquals;

import com.example.zerocloud.R;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.constants.MemberPermission;
import com.example.zerocloud.prot.constants.MessageFields;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.message.GroupChatMessage;
import com.example.zerocloud.prot.message.GroupMessage;
import com.example.zerocloud.prot.message.SystemMessageQuery;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.ChatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The other user of a group test (a second session object), and the app's user's steps to the group tab and a chat. */
public class GroupPeer {

	public final ProtocolClient client = new ProtocolClient();
	public final long userId;

	/** A new account, logged in. */
	public GroupPeer(ServerRule cloud, String account, String password) throws Exception {
		userId = cloud.server().seedAccount(account, password);
		assertEquals(ResultCode.SUCCESS, client.login(account, password, "", "peer", false));
	}

	/** Creates a group (the listed users are members at once); returns its id. */
	public long createGroup(String name, Long... members) throws Exception {
		return createGroup(name, MemberPermission.administrator, "", members);
	}

	/** Creates a group joined as the permission says (the listed users are members at once). */
	public long createGroup(String name, MemberPermission join, String question, Long... members) throws Exception {
		GroupInfo g = new GroupInfo();
		g.setName(name);
		g.setPermission(join);
		g.question = question;
		assertEquals(ResultCode.SUCCESS, client.createGroup(g, new ArrayList<>(Arrays.asList(members)), 200));
		return g.groupId;
	}

	/** The system messages queued for this user since the last call (each comes once). */
	public List<GroupMessage> messages() throws Exception {
		SystemMessageQuery q = new SystemMessageQuery(new Date(0), new Date(0), 0L, 0L, MessageFields.fileOrder, false);
		assertEquals(ResultCode.SUCCESS, client.send(q));
		return q.messages;
	}

	/** The messages of one type among {@link #messages()}. */
	public List<GroupMessage> messages(MessageType type) throws Exception {
		List<GroupMessage> l = new ArrayList<>();
		for (GroupMessage m : messages())
			if (m.type == type)
				l.add(m);
		return l;
	}

	/** The text of a chat message this user received. */
	public String text(GroupMessage chat) throws Exception {
		GroupChatMessage c = (GroupChatMessage) chat;
		return new String(client.decrypt(c.groupId, c.content, c.keyId), "UTF-8");
	}

	// ////////////////////// the app's user //////////////////////////

	/** Opens the group tab of the main screen and waits for the group list from the server. */
	public static Fragment_group openGroupTab(AppHost host, MainActivity main) {
		AppHost.click(main, R.id.mf_more);
		// the tab asks the server for the groups (GroupDataCallback) and shows them
		host.waitUntil("the group list", () -> Fragment_group.instance != null && Fragment_group.instance.groupList != null);
		return Fragment_group.instance;
	}

	/** Taps the group's row in the list and follows into its chat, loaded. */
	public static ChatActivity openChat(AppHost host, MainActivity main, String groupName) {
		Fragment_group f = openGroupTab(host, main);
		android.widget.ListView list = main.findViewById(R.id.group_list);
		int row = -1;
		for (int i = 0; i < f.groupList.size(); i++)
			if (groupName.equals(f.groupList.get(i).getName()))
				row = i + 1; // the list's header row comes first
		list.performItemClick(null, row, 0);
		ChatActivity chat = host.awaitStarted(ChatActivity.class);
		host.waitUntil("the chat loaded", () -> !chat.loadingDialog.isShowing() && chat.getSelfMember() != null);
		return chat;
	}
}
