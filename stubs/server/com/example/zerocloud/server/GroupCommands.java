// Stand-in cloud server (stubs/server): groups and their members, applications, chat, group files,
// the group keys of the key server, the per-user system-message queues these actions fill, and push
// notifications to ranges of user ids (push groups).
package com.example.zerocloud.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToLongFunction;

import com.example.zerocloud.server.CloudServer.Req;
import com.example.zerocloud.server.Codes.Msg;
import com.example.zerocloud.server.Codes.Result;
import com.example.zerocloud.server.Codes.Role;
import com.example.zerocloud.server.Store.Account;
import com.example.zerocloud.server.Store.Application;
import com.example.zerocloud.server.Store.Chat;
import com.example.zerocloud.server.Store.Group;
import com.example.zerocloud.server.Store.GroupFile;
import com.example.zerocloud.server.Store.Member;
import com.example.zerocloud.server.Store.Push;
import com.example.zerocloud.server.Store.PushGroup;
import com.example.zerocloud.server.Store.SysMsg;
import com.example.zerocloud.server.Wire.Fail;
import com.example.zerocloud.server.Wire.In;
import com.example.zerocloud.server.Wire.Out;

final class GroupCommands {
	static final int DEFAULT_LIMIT = 200;

	private final Store st;
	private final SpaceCommands spaces;

	GroupCommands(CloudServer server) {
		this.st = server.store;
		this.spaces = server.spaces;
	}

	// ---------------- helpers ----------------

	private Group group(long id) throws Fail {
		Group g = st.groups.get(id);
		if (g == null)
			throw new Fail(Result.NOT_FOUND);
		return g;
	}

	/** The group, and the user's membership of it. */
	private Member member(Req q, Group g) throws Fail {
		Member m = g.members.get(q.account.id);
		if (m == null)
			throw new Fail(Result.NOT_FOUND);
		return m;
	}

	private static void require(boolean allowed) throws Fail {
		if (!allowed)
			throw new Fail(Result.FAILED);
	}

	/** The group record as this user sees it; its GroupKind is always mCustom (2), the app's kind of a group row. */
	private void record(Out o, Group g, Account viewer) {
		o.i64(g.id).s8(g.name).s16(g.intro).s16(g.notice).u8(g.type).u8(2).u8(g.joinRule).s8(g.question)
				.i32(g.members.size()).i32(g.limit).u8(g.creatorId == viewer.id ? 1 : 0);
	}

	/** A message to every member but one (0: to all). */
	private void tell(Group g, long except, int type, Account about, long senderId, String title, byte[] data,
			int dataLen) {
		long id = st.newId();
		for (long u : g.members.keySet())
			if (u != except)
				st.notify(u, id, type, g.id, about, senderId, title, data, dataLen);
	}

	private void tellText(Group g, long except, int type, Account about, String text) {
		byte[] b = Wire.utf8(text);
		tell(g, except, type, about, about.id, "", b, b.length);
	}

	private Member add(Group g, Account a, int role) throws Fail {
		require(g.members.size() < g.limit);
		Member m = new Member(a.id, a.displayName(), role);
		g.members.put(a.id, m);
		return m;
	}

	/**
	 * The page of items with from <= time < to (to 0: no end), in time order (newest first when
	 * descending; equal times in the order they came), after skipping offset, at most count
	 * (count <= 0: all).
	 */
	static <T> List<T> page(List<T> items, ToLongFunction<T> time, long from, long to, long offset, long count,
			boolean descending) {
		List<T> l = new ArrayList<>();
		for (T t : items) {
			long x = time.applyAsLong(t);
			if (x >= from && (to == 0 || x < to))
				l.add(t);
		}
		l.sort(Comparator.comparingLong(time));
		if (descending)
			Collections.reverse(l);
		int start = (int) Math.min(Math.max(offset, 0), l.size());
		int end = count <= 0 ? l.size() : (int) Math.min(l.size(), start + count);
		return new ArrayList<>(l.subList(start, end));
	}

	// ---------------- groups ----------------

	void list(Req q) {
		List<Group> mine = new ArrayList<>();
		for (Group g : st.groups.values())
			if (g.members.containsKey(q.account.id))
				mine.add(g);
		q.out.u16(mine.size());
		for (Group g : mine)
			record(q.out, g, q.account);
	}

	/** GET_GROUP_INFO and FIND_GROUP: any group by id. */
	void info(Req q) throws Fail {
		record(q.out, group(q.in.i64()), q.account);
	}

	/** GET_GROUP_MEMBERS: the group also becomes the session's current group. */
	void members(Req q) throws Fail {
		Group g = group(q.in.i64());
		member(q, g);
		q.session.currentGroup = g.id;
		q.out.u16(g.members.size());
		for (Member m : g.members.values())
			q.out.i64(m.userId).s8(m.name).u8(m.role);
	}

	/** CREATE_GROUP: the creator and the listed users are members at once (IntoGroupPass to those added). */
	void create(Req q) throws Fail {
		Account a = q.account;
		String name = q.in.s8(), intro = q.in.s16();
		int type = q.in.u8(), joinRule = q.in.u8();
		String question = q.in.s8();
		int limit = q.in.i32();
		int n = q.in.u16();
		List<Account> others = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			Account o = st.accounts.get(q.in.i64());
			if (o != null && o != a && !others.contains(o))
				others.add(o);
		}
		require(!name.isEmpty() && type <= 5 && joinRule <= 2);
		Group g = new Group(st.nextGroupId++);
		g.name = name;
		g.intro = intro;
		g.type = type;
		g.joinRule = joinRule;
		g.question = question;
		g.limit = limit > 0 ? limit : DEFAULT_LIMIT;
		g.creatorId = a.id;
		st.groups.put(g.id, g);
		add(g, a, Role.CREATOR);
		for (Account o : others) {
			add(g, o, Role.ORDINARY);
			st.notify(o.id, st.newId(), Msg.INTO_GROUP_PASS, g.id, o, a.id, "", null, 0);
		}
		q.out.i64(g.id);
	}

	/** APPLY_GROUP: an IntoGroupApply message (one id for all copies) to the creator and the admins. */
	void apply(Req q) throws Fail {
		Group g = group(q.in.i64());
		String answer = q.in.s8();
		Account a = q.account;
		if (g.members.containsKey(a.id))
			throw new Fail(Result.ALREADY_PROCESSED);
		require(g.joinRule != 2 && g.members.size() < g.limit); // 2: notAllowAnyone
		Application app = new Application(st.newId(), g.id, a.id, answer);
		st.applications.put(app.id, app);
		byte[] data = Wire.utf8(answer);
		for (Member m : g.members.values())
			if (m.role != Role.ORDINARY)
				st.notify(m.userId, app.id, Msg.INTO_GROUP_APPLY, g.id, a, a.id, g.question, data, data.length);
	}

	/** ANSWER_APPLY: by the application's message id, or (id 0) the newest open one of group and user. */
	void answerApply(Req q) throws Fail {
		long requestId = q.in.i64(), groupId = q.in.i64(), userId = q.in.i64();
		boolean accept = q.in.u8() != 0;
		String text = q.in.s8();
		Application app = st.applications.get(requestId);
		if (requestId == 0)
			for (Application x : st.applications.values())
				if (x.groupId == groupId && x.userId == userId && !x.handled && (app == null || x.id > app.id))
					app = x;
		if (app == null)
			throw new Fail(Result.NOT_FOUND);
		if (app.handled)
			throw new Fail(Result.ALREADY_PROCESSED);
		Group g = group(app.groupId);
		require(member(q, g).role != Role.ORDINARY);
		Account applicant = st.accounts.get(app.userId);
		if (accept && !g.members.containsKey(applicant.id))
			add(g, applicant, Role.ORDINARY);
		app.handled = true;
		st.notify(applicant.id, st.newId(), accept ? Msg.INTO_GROUP_PASS : Msg.INTO_GROUP_REFUSED, g.id, applicant,
				q.account.id, text, null, 0);
	}

	/** LEAVE_GROUP: a member leaves (UserExitGroup to the rest); the creator leaving dissolves it (GroupDissolved). */
	void leave(Req q) throws Fail {
		Group g = group(q.in.i64());
		Member m = member(q, g);
		if (m.role == Role.CREATOR) {
			tell(g, q.account.id, Msg.GROUP_DISSOLVED, q.account, q.account.id, "", null, 0);
			st.groups.remove(g.id);
		} else {
			g.members.remove(q.account.id);
			tell(g, 0, Msg.USER_EXIT_GROUP, q.account, q.account.id, "", null, 0);
		}
	}

	void transfer(Req q) throws Fail {
		Group g = group(q.in.i64());
		long to = q.in.i64();
		require(member(q, g).role == Role.CREATOR);
		Member next = g.members.get(to);
		require(next != null && to != q.account.id);
		g.members.get(q.account.id).role = Role.ORDINARY;
		next.role = Role.CREATOR;
		g.creatorId = to;
	}

	void renameUser(Req q) throws Fail {
		Group g = group(q.in.i64());
		member(q, g).name = q.in.s8();
	}

	/** SET_MEMBER_ROLE in the session's current group: the creator makes or unmakes admins. */
	void setRole(Req q) throws Fail {
		q.in.i64();
		long memberId = q.in.i64();
		int role = q.in.u8();
		Group g = group(q.session.currentGroup);
		require(member(q, g).role == Role.CREATOR && (role == Role.ADMIN || role == Role.ORDINARY));
		Member m = g.members.get(memberId);
		require(m != null && m.role != Role.CREATOR);
		m.role = role;
	}

	/** REMOVE_MEMBER from the session's current group: UserReleaseGroup to the one removed. */
	void removeMember(Req q) throws Fail {
		q.in.i64();
		long memberId = q.in.i64();
		Group g = group(q.session.currentGroup);
		Member me = member(q, g), m = g.members.get(memberId);
		require(m != null && m.role != Role.CREATOR && me.role != Role.ORDINARY
				&& (me.role == Role.CREATOR || m.role == Role.ORDINARY));
		g.members.remove(memberId);
		Account gone = st.accounts.get(memberId);
		st.notify(memberId, st.newId(), Msg.USER_RELEASE_GROUP, g.id, gone, q.account.id, "", null, 0);
	}

	/** UPDATE_GROUP: the creator edits every field, an admin the notice; the others get the change message. */
	void update(Req q) throws Fail {
		Group g = group(q.in.i64());
		int field = q.in.u8();
		int role = member(q, g).role;
		require(role == Role.CREATOR || field == 2 && role == Role.ADMIN);
		Account a = q.account;
		switch (field) {
		case 0:
			g.name = q.in.s16();
			tellText(g, a.id, Msg.GROUP_NAME_CHANGE, a, g.name);
			break;
		case 1:
			g.intro = q.in.s16();
			tellText(g, a.id, Msg.GROUP_EXPLAIN_CHANGE, a, g.intro);
			break;
		case 2:
			g.notice = q.in.s16();
			tellText(g, a.id, Msg.GROUP_NOTICE_CHANGE, a, g.notice);
			break;
		case 3:
			int type = q.in.u8();
			require(type <= 5);
			g.type = type;
			tell(g, a.id, Msg.GROUP_TYPE_CHANGE, a, a.id, "", new byte[] { (byte) type }, 1);
			break;
		case 4:
			int rule = q.in.u8();
			require(rule <= 2);
			g.joinRule = rule;
			g.question = q.in.s8();
			break;
		default:
			throw new Fail(Result.FAILED);
		}
	}

	void setAvatar(Req q) throws Fail {
		Group g = group(q.in.i64());
		require(member(q, g).role == Role.CREATOR);
		g.avatar = q.in.b32();
		g.avatarTime = st.now();
	}

	void avatar(Req q) throws Fail {
		Group g = group(q.in.i64());
		q.in.u8();
		q.out.b32(g.avatar);
	}

	void avatarTime(Req q) throws Fail {
		q.out.i64(group(q.in.i64()).avatarTime);
	}

	// ---------------- key server: group keys ----------------

	/** CREATE_GROUP_KEY: the first member's record stays. */
	void createGroupKey(Req q) throws Fail {
		byte[] record = q.in.b16();
		Group g = group(q.in.i64());
		member(q, g);
		if (g.keyRecord != null)
			throw new Fail(Result.ALREADY_PROCESSED);
		g.keyRecord = record;
	}

	void getGroupKey(Req q) throws Fail {
		Group g = group(q.in.i64());
		member(q, g);
		if (g.keyRecord == null)
			throw new Fail(Result.NOT_FOUND);
		q.out.bytes(g.keyRecord);
	}

	// ---------------- chat ----------------

	/** SEND_CHAT: kept in the group, and a GroupMessage (same id) to the other members. */
	void sendChat(Req q) throws Fail {
		Group g = group(q.in.i64());
		member(q, g);
		long keyId = q.in.i64();
		String contentType = q.in.s8();
		int plainLen = q.in.i32();
		byte[] enc = q.in.b32();
		Chat c = new Chat(st.newId(), q.account.id, st.now(), keyId, contentType, plainLen, enc);
		g.chats.add(c);
		for (long u : g.members.keySet())
			if (u != q.account.id) {
				SysMsg m = st.notify(u, c.id, Msg.GROUP_MESSAGE, g.id, q.account, q.account.id, "", enc, plainLen);
				m.keyId = keyId;
				m.contentType = contentType;
			}
		q.out.i64(c.id).i64(c.time);
	}

	void chat(Req q) throws Fail {
		Group g = group(q.in.i64());
		member(q, g);
		long from = q.in.i64(), to = q.in.i64(), offset = q.in.i64(), count = q.in.i64();
		q.in.u8();
		boolean descending = q.in.u8() != 0;
		List<Chat> list = page(g.chats, c -> c.time, from, to, offset, count, descending);
		q.out.u16(list.size());
		for (Chat c : list) {
			Member m = g.members.get(c.senderId);
			Account a = st.accounts.get(c.senderId);
			q.out.i64(c.id).i64(c.senderId).s8(m != null ? m.name : a != null ? a.displayName() : "").i64(c.time)
					.i64(c.keyId).s8(c.contentType).i32(c.plainLen).b32(c.enc);
		}
	}

	/** CHAT_RECEIPT: the user's queued chat messages of the group leave the queue. */
	void receipt(Req q) throws Fail {
		long groupId = q.in.i64();
		st.queue(q.account.id).removeIf(m -> m.type == Msg.GROUP_MESSAGE && m.groupId == groupId);
	}

	// ---------------- group files ----------------

	private static byte[] fileData(GroupFile f) {
		return new Out().i64(f.id).i64(f.uploaderId).i64(f.time).u8(f.nameLen).u8(f.name.length).bytes(f.name)
				.i32(f.infoLen).i32(f.info.length).bytes(f.info).toBytes();
	}

	/** CREATE_GROUP_FILE_RECORD: listed from the commit on; then GroupUpLoadFile to every member. */
	void createFile(Req q) throws Fail {
		Group g = group(q.in.i64());
		member(q, g);
		int n = q.in.u8();
		byte[] name = q.in.enc(n);
		int m = q.in.u16();
		byte[] info = q.in.enc(m);
		long tx = q.in.i64();
		Account a = q.account;
		GroupFile f = new GroupFile(st.newId(), g.id, a.id, st.now(), n, name, m, info);
		g.files.put(f.id, f);
		spaces.later(q, tx, () -> {
			f.live = true;
			byte[] data = fileData(f);
			tell(g, 0, Msg.GROUP_UPLOAD_FILE, a, a.id, "", data, data.length);
		}, () -> g.files.remove(f.id));
		q.out.i64(f.id);
	}

	void setThumbnail(Req q) throws Fail {
		long fileId = q.in.i64();
		Group g = group(q.in.i64());
		member(q, g);
		int n = q.in.u16();
		byte[] picture = q.in.rest();
		GroupFile f = g.files.get(fileId);
		if (f == null)
			throw new Fail(Result.FILE_NOT_EXIST);
		f.thumb = new byte[][] { new Out().i32(n).toBytes(), picture };
	}

	void files(Req q) throws Fail {
		Group g = group(q.in.i64());
		member(q, g);
		long uploader = q.in.i64(), from = q.in.i64(), to = q.in.i64(), offset = q.in.i64(), count = q.in.i64();
		q.in.u8();
		boolean descending = q.in.u8() != 0;
		List<GroupFile> all = new ArrayList<>();
		for (GroupFile f : g.files.values())
			if (f.live && (uploader == 0 || f.uploaderId == uploader))
				all.add(f);
		List<GroupFile> list = page(all, f -> f.time, from, to, offset, count, descending);
		q.out.u16(list.size());
		for (GroupFile f : list) {
			Member m = g.members.get(f.uploaderId);
			Account a = st.accounts.get(f.uploaderId);
			q.out.i64(f.id).i64(f.uploaderId).s8(m != null ? m.name : a != null ? a.displayName() : "").i64(f.time)
					.u8(0).u8(f.nameLen).u8(f.name.length).bytes(f.name).i32(f.infoLen).i32(f.info.length)
					.bytes(f.info);
		}
	}

	/** DELETE_GROUP_FILE_RECORD: by the uploader or a manager; on commit GroupFileDelete to every member. */
	void deleteFile(Req q) throws Fail {
		Group g = group(q.in.i64());
		Member me = member(q, g);
		GroupFile f = g.files.get(q.in.i64());
		long tx = q.in.i64();
		if (f == null || !f.live)
			throw new Fail(Result.FILE_NOT_EXIST);
		require(f.uploaderId == q.account.id || me.role != Role.ORDINARY);
		Account a = q.account;
		spaces.later(q, tx, () -> {
			g.files.remove(f.id);
			byte[] data = fileData(f);
			tell(g, 0, Msg.GROUP_FILE_DELETE, a, a.id, "", data, data.length);
		}, null);
	}

	// ---------------- system messages ----------------

	/** GET_SYSTEM_MESSAGE: the queued messages in the page; each is delivered once (it leaves the queue). */
	void systemMessages(Req q) throws Fail {
		long from = q.in.i64(), to = q.in.i64(), offset = q.in.i64(), count = q.in.i64();
		q.in.u8();
		boolean descending = q.in.u8() != 0;
		List<SysMsg> queue = st.queue(q.account.id);
		List<SysMsg> list = page(queue, m -> m.time, from, to, offset, count, descending);
		queue.removeAll(list);
		q.out.u16(list.size());
		for (SysMsg m : list) {
			if (m.push != null)
				m.push.read++;
			q.out.i64(m.id).u8(m.type).i64(m.groupId).s8(m.groupName).i64(m.userId).s8(m.userName).i64(m.senderId)
					.i64(m.time).s8(m.title).b32(m.data).i32(m.dataLen).u8(m.needDeal).i64(m.keyId)
					.s8(m.contentType);
		}
	}

	// ---------------- push notifications (users allowed to send: canSend) ----------------

	private PushGroup ownPushGroup(Req q, long id) throws Fail {
		PushGroup p = st.pushGroups.get(id);
		if (p == null || p.owner != q.account.id)
			throw new Fail(Result.NOT_FOUND);
		return p;
	}

	/** Each range must lie inside one of the ranges the account may push to. */
	private static void readRanges(In in, PushGroup p, Account a) throws Fail {
		p.ranges.clear();
		int n = in.u16();
		for (int i = 0; i < n; i++) {
			long start = in.i64(), end = in.i64();
			boolean inside = false;
			for (long[] r : a.sendRanges)
				inside |= start >= r[0] && end <= r[1];
			require(start <= end && inside);
			p.ranges.add(new long[] { start, end });
		}
	}

	/** PUSH_RANGES: the ranges of user ids the account may push to. */
	void pushRanges(Req q) throws Fail {
		require(q.account.canSend);
		q.out.u16(q.account.sendRanges.size());
		for (long[] r : q.account.sendRanges)
			q.out.i64(r[0]).i64(r[1]);
	}

	void pushGroups(Req q) {
		List<PushGroup> mine = new ArrayList<>();
		for (PushGroup p : st.pushGroups.values())
			if (p.owner == q.account.id)
				mine.add(p);
		q.out.u16(mine.size());
		for (PushGroup p : mine) {
			q.out.i64(p.id).s8(p.name).u16(p.ranges.size());
			for (long[] r : p.ranges)
				q.out.i64(r[0]).i64(r[1]);
		}
	}

	void createPushGroup(Req q) throws Fail {
		require(q.account.canSend);
		PushGroup p = new PushGroup(st.newId(), q.account.id, q.in.s8());
		readRanges(q.in, p, q.account);
		require(!p.name.isEmpty());
		st.pushGroups.put(p.id, p);
		q.out.i64(p.id);
	}

	void editPushGroup(Req q) throws Fail {
		PushGroup p = ownPushGroup(q, q.in.i64());
		String name = q.in.s8();
		PushGroup edited = new PushGroup(p.id, p.owner, name);
		readRanges(q.in, edited, q.account);
		p.name = name;
		p.ranges.clear();
		p.ranges.addAll(edited.ranges);
	}

	void deletePushGroup(Req q) throws Fail {
		st.pushGroups.remove(ownPushGroup(q, q.in.i64()).id);
	}

	/** PUSH_SEND: a SystemInfo message to every user whose id lies in one of the groups' ranges. */
	void pushSend(Req q) throws Fail {
		require(q.account.canSend);
		String title = q.in.s8(), content = q.in.s16();
		int n = q.in.u16();
		Push push = new Push(q.account.id, st.now(), title, content);
		List<PushGroup> targets = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			PushGroup p = ownPushGroup(q, q.in.i64());
			targets.add(p);
			push.groupIds.add(p.id);
			push.groupNames.add(p.name);
		}
		require(!targets.isEmpty());
		byte[] data = Wire.utf8(content);
		long id = st.newId();
		for (Account a : st.accounts.values()) {
			boolean in = false;
			for (PushGroup p : targets)
				for (long[] r : p.ranges)
					in |= a.id >= r[0] && a.id <= r[1];
			if (in) {
				st.notify(a.id, id, Msg.SYSTEM_INFO, 0, q.account, q.account.id, title, data, data.length).push = push;
				push.total++;
			}
		}
		st.pushes.add(push);
	}

	void pushHistory(Req q) throws Fail {
		long from = q.in.i64(), to = q.in.i64(), offset = q.in.i64(), count = q.in.i64();
		q.in.u8();
		boolean descending = q.in.u8() != 0;
		List<Push> mine = new ArrayList<>();
		for (Push p : st.pushes)
			if (p.owner == q.account.id)
				mine.add(p);
		List<Push> list = page(mine, p -> p.time, from, to, offset, count, descending);
		q.out.u16(list.size());
		for (Push p : list) {
			q.out.s8(p.title).s16(p.content).i64(p.time).i32(p.read).i32(p.total).u16(p.groupIds.size());
			for (int i = 0; i < p.groupIds.size(); i++)
				q.out.i64(p.groupIds.get(i)).s8(p.groupNames.get(i));
		}
	}
}
