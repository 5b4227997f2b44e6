// Stand-in cloud server (stubs/server): the spaces WP (cloud drive; "" is the same space), MP (memos),
// PP (passwords) and CP (contact backups) of the main server — transactions, folder trees, file records
// and thumbnails, all stored unread as the client encrypted them — and the storage servers' file parts.
package com.example.zerocloud.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.example.zerocloud.server.CloudServer.Req;
import com.example.zerocloud.server.Codes.Result;
import com.example.zerocloud.server.Codes.Role;
import com.example.zerocloud.server.Store.Account;
import com.example.zerocloud.server.Store.FileRec;
import com.example.zerocloud.server.Store.Folder;
import com.example.zerocloud.server.Store.Group;
import com.example.zerocloud.server.Store.GroupFile;
import com.example.zerocloud.server.Store.Member;
import com.example.zerocloud.server.Store.Part;
import com.example.zerocloud.server.Store.Space;
import com.example.zerocloud.server.Store.Tx;
import com.example.zerocloud.server.Wire.Fail;

final class SpaceCommands {
	private final Store st;

	SpaceCommands(CloudServer server) {
		this.st = server.store;
	}

	// ---------------- transactions ----------------

	void begin(Req q) throws Fail {
		q.in.i64();
		Tx t = new Tx(st.nextTx++, q.account.id);
		st.txs.put(t.id, t);
		q.out.i64(t.id);
	}

	void commit(Req q) throws Fail {
		Tx t = tx(q, q.in.i64());
		st.txs.remove(t.id);
		for (Runnable r : t.onCommit)
			r.run();
		q.out.i64(t.id).i64(t.onCommit.size());
	}

	void cancel(Req q) throws Fail {
		Tx t = tx(q, q.in.i64());
		st.txs.remove(t.id);
		for (Runnable r : t.onCancel)
			r.run();
	}

	/** The user's open transaction with that id. */
	Tx tx(Req q, long id) throws Fail {
		Tx t = st.txs.get(id);
		if (t == null || t.userId != q.account.id)
			throw new Fail(Result.NOT_FOUND);
		return t;
	}

	/** Runs the change on commit (or now, without a transaction: id 0). */
	void later(Req q, long txId, Runnable onCommit, Runnable onCancel) throws Fail {
		if (txId == 0) {
			onCommit.run();
			return;
		}
		Tx t = tx(q, txId);
		t.onCommit.add(onCommit);
		if (onCancel != null)
			t.onCancel.add(onCancel);
	}

	// ---------------- folders and file records ----------------

	private Folder folder(Space sp, long id) throws Fail {
		if (id == 0)
			return null;
		Folder f = sp.folders.get(id);
		if (f == null)
			throw new Fail(Result.NO_FOLDER);
		return f;
	}

	private FileRec file(Space sp, long id) throws Fail {
		FileRec f = sp.files.get(id);
		if (f == null)
			throw new Fail(Result.FILE_NOT_EXIST);
		return f;
	}

	/** CREATE_FOLDER applies at once (it carries no transaction). */
	void createFolder(Req q) throws Fail {
		Account a = q.account;
		Space sp = st.space(a, q.in.s8());
		long parent = q.in.i64();
		int n = q.in.u8();
		byte[] name = q.in.enc(n);
		folder(sp, parent);
		Folder f = new Folder(a.nextItemId++, parent, n, name, st.now());
		sp.folders.put(f.id, f);
		q.out.i64(f.id);
	}

	/** DELETE_FOLDER: the folder, its subfolders and their file records go on commit. */
	void deleteFolder(Req q) throws Fail {
		Space sp = st.space(q.account, q.in.s8());
		long id = q.in.i64();
		long tx = q.in.i64();
		if (folder(sp, id) == null)
			throw new Fail(Result.FAILED);
		later(q, tx, () -> {
			Set<Long> gone = subtree(sp, id);
			sp.folders.keySet().removeAll(gone);
			sp.files.values().removeIf(f -> {
				boolean drop = gone.contains(f.folderId);
				if (drop)
					sp.thumbs.remove(f.id);
				return drop;
			});
		}, null);
	}

	/** The folder and every folder below it. */
	private static Set<Long> subtree(Space sp, long id) {
		Set<Long> ids = new HashSet<>();
		ids.add(id);
		boolean grew = true;
		while (grew) {
			grew = false;
			for (Folder f : sp.folders.values())
				if (ids.contains(f.parentId) && ids.add(f.id))
					grew = true;
		}
		return ids;
	}

	/** LIST_FOLDER: the file records in the folder (or, with all = 1, in its whole subtree). */
	void listFolder(Req q) throws Fail {
		Space sp = st.space(q.account, q.in.s8());
		long id = q.in.i64();
		boolean all = q.in.u8() != 0;
		folder(sp, id);
		Set<Long> in = all ? subtree(sp, id) : java.util.Collections.singleton(id);
		List<FileRec> list = new ArrayList<>();
		for (FileRec f : sp.files.values())
			if (in.contains(f.folderId))
				list.add(f);
		q.out.i64(list.size());
		for (FileRec f : list)
			q.out.i64(f.id).i32(f.time / 1000).i64(f.folderId).u8(f.nameLen).bytes(f.name).u16(f.infoLen)
					.bytes(f.info);
	}

	void deleteFileRecord(Req q) throws Fail {
		Space sp = st.space(q.account, q.in.s8());
		long id = q.in.i64();
		long tx = q.in.i64();
		file(sp, id);
		later(q, tx, () -> {
			sp.files.remove(id);
			sp.thumbs.remove(id);
		}, null);
	}

	/** CREATE_FILE_RECORD: the id now, the record on commit. */
	void createFileRecord(Req q) throws Fail {
		Account a = q.account;
		Space sp = st.space(a, q.in.s8());
		long folderId = q.in.i64();
		int n = q.in.u8();
		byte[] name = q.in.enc(n);
		int m = q.in.i32();
		byte[] info = q.in.enc(m);
		long tx = q.in.i64();
		folder(sp, folderId);
		FileRec f = new FileRec(a.nextItemId++, folderId, n, name, m, info, st.now());
		later(q, tx, () -> sp.files.put(f.id, f), () -> sp.thumbs.remove(f.id));
		q.out.i64(f.id);
	}

	/** SET_THUMBNAIL: kept for a record of this user (committed or still in its transaction). */
	void setThumbnail(Req q) throws Fail {
		Account a = q.account;
		long id = q.in.i64();
		Space sp = st.space(a, q.in.s8());
		int n = q.in.i32();
		byte[] picture = q.in.rest();
		if (id <= 0 || id >= a.nextItemId || sp.folders.containsKey(id))
			throw new Fail(Result.FILE_NOT_EXIST);
		sp.thumbs.put(id, new byte[][] { new Wire.Out().i32(n).toBytes(), picture });
	}

	void getThumbnail(Req q) throws Fail {
		long id = q.in.i64();
		Space sp = st.space(q.account, q.in.s8());
		byte[][] t = sp.thumbs.get(id);
		if (t == null)
			throw new Fail(Result.NOT_FOUND);
		q.out.u16(new Wire.In(t[0]).i32()).bytes(t[1]);
	}

	/** GET_PICTURE: the thumbnail of group ownerId's file, else of the user's own file. */
	void picture(Req q) throws Fail {
		long fileId = q.in.i64(), ownerId = q.in.i64();
		byte[][] t = null;
		Group g = st.groups.get(ownerId);
		if (g != null) {
			GroupFile f = g.files.get(fileId);
			if (f != null && g.members.containsKey(q.account.id))
				t = f.thumb;
		} else {
			for (Space sp : q.account.spaces.values())
				if (t == null)
					t = sp.thumbs.get(fileId);
		}
		if (t == null)
			throw new Fail(Result.NOT_FOUND);
		q.out.bytes(t[0]).bytes(t[1]);
	}

	void renameFolder(Req q) throws Fail {
		Space sp = st.space(q.account, q.in.s8());
		Folder f = folder(sp, q.in.i64());
		int n = q.in.u8();
		byte[] name = q.in.enc(n);
		if (f == null)
			throw new Fail(Result.FAILED);
		f.nameLen = n;
		f.name = name;
	}

	void renameFile(Req q) throws Fail {
		Space sp = st.space(q.account, q.in.s8());
		FileRec f = file(sp, q.in.i64());
		int n = q.in.u8();
		f.nameLen = n;
		f.name = q.in.enc(n);
	}

	/** MOVE_FOLDER: not into itself or below itself. */
	void moveFolder(Req q) throws Fail {
		Space sp = st.space(q.account, q.in.s8());
		Folder f = folder(sp, q.in.i64());
		long target = q.in.i64();
		int n = q.in.u8();
		byte[] name = q.in.enc(n);
		folder(sp, target);
		if (f == null || subtree(sp, f.id).contains(target))
			throw new Fail(Result.FAILED);
		f.parentId = target;
		f.nameLen = n;
		f.name = name;
	}

	void moveFile(Req q) throws Fail {
		Space sp = st.space(q.account, q.in.s8());
		FileRec f = file(sp, q.in.i64());
		long target = q.in.i64();
		int n = q.in.u8();
		byte[] name = q.in.enc(n);
		folder(sp, target);
		f.folderId = target;
		f.nameLen = n;
		f.name = name;
	}

	/** LIST_SUBFOLDERS: the folders right below a folder. */
	void listSubfolders(Req q) throws Fail {
		Space sp = st.space(q.account, q.in.s8());
		long id = q.in.i64();
		folder(sp, id);
		List<Folder> list = new ArrayList<>();
		for (Folder f : sp.folders.values())
			if (f.parentId == id)
				list.add(f);
		q.out.u16(list.size());
		for (Folder f : list)
			q.out.i64(f.id).i64(f.parentId).i64(f.time).u8(f.nameLen).u8(f.name.length).bytes(f.name);
	}

	// ---------------- storage servers: file parts ----------------

	/** A part on this storage server that the user may use (own part, or a part of one of their groups). */
	private Part part(Req q, long handle, boolean group) throws Fail {
		Part p = st.parts.get(handle);
		if (p == null || p.serverId != q.storageId || (p.groupId != 0) != group)
			throw new Fail(Result.FILE_NOT_EXIST);
		if (group ? !member(p.groupId, q.account.id) : p.owner != q.account.id)
			throw new Fail(Result.FILE_NOT_EXIST);
		return p;
	}

	private boolean member(long groupId, long userId) {
		Group g = st.groups.get(groupId);
		return g != null && g.members.containsKey(userId);
	}

	private Part newPart(Req q, long groupId, String kind, long target, long tx) throws Fail {
		Part p = new Part(st.nextHandle++, q.storageId, q.account.id, groupId, kind, target);
		st.parts.put(p.handle, p);
		later(q, tx, () -> p.live = true, () -> st.parts.remove(p.handle));
		return p;
	}

	/** CREATE_FILE: a new part of the user's, live once its transaction commits. */
	void createPart(Req q) throws Fail {
		String kind = q.in.s8();
		q.in.i64(); // part id (this server's id)
		long target = q.in.i64(), tx = q.in.i64();
		Account a = q.account;
		if (st.reserved(a) + target > a.totalSpace)
			throw new Fail(Result.LACK_OF_SPACE);
		q.out.i64(newPart(q, 0, kind, target, tx).handle);
	}

	void openPart(Req q) throws Fail {
		q.in.s8();
		q.in.s8();
		q.out.i64(part(q, q.in.i64(), false).size());
	}

	void writePart(Req q) throws Fail {
		q.in.s8();
		q.in.i64();
		Part p = part(q, q.in.i64(), false);
		write(q, p);
	}

	private void write(Req q, Part p) throws Fail {
		long offset = q.in.i64(), n = q.in.i64();
		if (offset < 0 || n < 0 || offset + n > Integer.MAX_VALUE)
			throw new Fail(Result.FAILED);
		p.write(offset, q.in.bytes((int) n));
	}

	void readPart(Req q) throws Fail {
		q.in.s8();
		q.in.i64();
		Part p = part(q, q.in.i64(), false);
		long offset = q.in.i64(), len = q.in.i64();
		q.out.bytes(p.read(offset, len));
	}

	/** DELETE_FILE: the part goes on commit; a part already gone is nothing to do. */
	void deletePart(Req q) throws Fail {
		q.in.s8();
		long handle = q.in.i64();
		q.in.i64();
		long tx = q.in.i64();
		if (!st.parts.containsKey(handle))
			return;
		part(q, handle, false);
		later(q, tx, () -> st.parts.remove(handle), null);
	}

	void createGroupPart(Req q) throws Fail {
		long groupId = q.in.i64();
		q.in.i64();
		long target = q.in.i64(), tx = q.in.i64();
		if (!member(groupId, q.account.id))
			throw new Fail(Result.NOT_FOUND);
		q.out.i64(newPart(q, groupId, "", target, tx).handle);
	}

	void openGroupPart(Req q) throws Fail {
		q.in.i64();
		q.in.s8();
		q.in.i64();
		q.out.i64(part(q, q.in.i64(), true).size());
	}

	void readGroupPart(Req q) throws Fail {
		q.in.i64(); // group file id
		Part p = part(q, q.in.i64(), true);
		q.in.i64();
		q.in.i64();
		long offset = q.in.i64(), len = q.in.i64();
		q.out.bytes(p.read(offset, len));
	}

	void writeGroupPart(Req q) throws Fail {
		q.in.i64();
		q.in.i64();
		Part p = part(q, q.in.i64(), true);
		write(q, p);
	}

	/** DELETE_GROUP_FILE: by the uploader or a group manager, on commit. */
	void deleteGroupPart(Req q) throws Fail {
		long groupId = q.in.i64();
		q.in.i64();
		q.in.i64();
		long handle = q.in.i64(), tx = q.in.i64();
		if (!st.parts.containsKey(handle))
			return;
		Part p = part(q, handle, true);
		Group g = st.groups.get(groupId);
		Member m = g == null ? null : g.members.get(q.account.id);
		if (p.owner != q.account.id && (m == null || m.role == Role.ORDINARY || p.groupId != groupId))
			throw new Fail(Result.FAILED);
		later(q, tx, () -> st.parts.remove(handle), null);
	}

	/** GET_DATA_SERVER_STATE (plain): when this server last saw the user, and its status. */
	void serverState(Req q) throws Fail {
		long userId = q.in.i64();
		Store.Storage s = st.storages.get(q.storageId);
		Long seen = s.lastSeen.get(userId);
		q.out.i64(seen == null ? 0 : seen).u8(s.status);
	}
}
