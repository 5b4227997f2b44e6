package com.example.zerocloud.prot.model;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.message.MemberListPacket;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 服务器上的一个文件夹，连同载入的下级文件夹与文件。kind是空间名："WP"云盘、"MP"备忘录、
 * "PP"密码、"CP"联系人（调用处也传""，原样交给服务器）。
 * 调用处用不同的名字读同一个值：id/folderId/groupId；files/entries/fileList；folders/dirList；date/time/modifiedDate/createTime/modifyTime；
 * length/size（所含文件的总大小）。
 */
public class FileEntry2 {
	/** 载入用的会话；为空时沿用上级文件夹的，最后用应用的会话 */
	transient ProtocolClient connection;

	public long id;
	public long folderId;
	public long groupId;
	public long parentId;
	public long ownerId;
	public long serverId;
	public long key;
	public String name;
	/** 从根开始的路径，根为"/" */
	public String path = "/";
	public FileEntry2 parent;
	/** 上级文件夹（与parent相同） */
	public FileEntry2 folder;
	/** 选择路径界面记下的从根到这里的各级文件夹 */
	public List<FileEntry2> paths = new ArrayList<FileEntry2>();

	public List<FileEntry> files = new ArrayList<FileEntry>();
	public List<FileEntry> entries = files;
	public List<FileEntry2> folders = new ArrayList<FileEntry2>();
	/** 文件选择界面用的下级文件夹与文件（开始时就是folders与files） */
	public List<FileEntry2> dirList = folders;
	public List<FileEntry> fileList = files;
	/**
	 * 列表界面显示的下一级：下级文件夹；在密码空间（"PP"）里，分类没有下级文件夹或按全部载入时是其中的条目
	 */
	@SuppressWarnings("rawtypes")
	public List children = folders;

	public Date date;
	public Date time;
	public Date modifiedDate;
	public Date createTime;
	public Date modifyTime;
	public long length;
	public long size;

	// 界面状态
	public int flags;
	public int icon;
	public int iconRes;
	public int iconResId;
	public boolean checked;
	public boolean selected;

	// 根（UploadManager）设置
	public String extra;
	public int offset;
	public String rootName;

	public FileEntry2() {
	}

	public FileEntry2(ProtocolClient connection) {
		this.connection = connection;
	}

	ProtocolClient client() {
		if (connection != null)
			return connection;
		if (parent != null)
			return parent.client();
		return UILApplication.getInstance().sessionConfig;
	}

	public String getPath() {
		return path;
	}

	public void addFolder(FileEntry2 folder) {
		folder.parent = folder.folder = this;
		folder.parentId = id;
		folder.path = childPath(folder.name);
		folders.add(folder);
	}

	public void removeFolder(FileEntry2 folder) {
		folders.remove(folder);
	}

	public void removeFile(FileEntry file) {
		files.remove(file);
	}

	/**
	 * 加入刚上传完成的文件
	 */
	public void addEntry(FileEntry entry) {
		entry.directory = this;
		entry.fillAliases();
		files.add(entry);
		length = size = size + entry.size;
	}

	// region 载入

	public ResultCode load(String kind) throws Exception {
		return load(kind, false);
	}

	/**
	 * 重新载入下级文件夹和文件。all为true时载入整棵子树中的文件。
	 */
	public ResultCode load(String kind, boolean all) throws Exception {
		ResultCode rc = loadFolders(kind);
		if (rc != ResultCode.SUCCESS)
			return rc;
		rc = loadFileList(kind, all);
		if (rc != ResultCode.SUCCESS)
			return rc;
		if ("PP".equals(kind) && (all || folders.isEmpty()))
			children = files;
		return rc;
	}

	public ResultCode listChildren(String kind, boolean all) throws Exception {
		return load(kind, all);
	}

	public ResultCode listFiles(String kind, boolean all) throws Exception {
		return load(kind, all);
	}

	public ResultCode list(String kind, boolean all) throws Exception {
		return load(kind, all);
	}

	public ResultCode query(String kind, boolean all) throws Exception {
		return load(kind, all);
	}

	/**
	 * 重新载入下级文件夹；文件夹已不在服务器上时返回服务器的错误码
	 */
	public ResultCode open(String kind) throws Exception {
		return loadFolders(kind);
	}

	public ResultCode refresh(String kind) throws Exception {
		return loadFolders(kind);
	}

	public ResultCode verify(String kind) throws Exception {
		return loadFolders(kind);
	}

	/**
	 * 下级文件夹由会话列出（已解密名字，填好id、parentId、name与date）
	 */
	ResultCode loadFolders(String kind) throws Exception {
		List<FileEntry2> list = new ArrayList<FileEntry2>();
		ResultCode rc = client().listFolders(kind, id, list);
		if (rc != ResultCode.SUCCESS)
			return rc;
		folders.clear();
		for (FileEntry2 f : list) {
			if (f.connection == null)
				f.connection = connection;
			f.folderId = f.groupId = f.id;
			f.time = f.modifiedDate = f.createTime = f.modifyTime = f.date;
			addFolder(f);
		}
		children = folders;
		return rc;
	}

	/**
	 * 文件用MemberListPacket列出，再逐个解密成FileEntry
	 */
	ResultCode loadFileList(String kind, boolean all) throws Exception {
		MemberListPacket packet = new MemberListPacket();
		packet.setName(kind);
		packet.setGroupId(id);
		packet.setFlag(all);
		ResultCode rc = client().mainServer().send(packet);
		if (rc != ResultCode.SUCCESS)
			return rc;
		files.clear();
		long total = 0;
		MemoSummary[] members = packet.getMembers();
		if (members != null) {
			for (MemoSummary m : members) {
				FileEntry f = toFile(m);
				files.add(f);
				total += f.size;
			}
		}
		length = size = total;
		return rc;
	}

	String childPath(String childName) {
		String p = path == null ? "/" : path;
		return p.endsWith("/") ? p + childName : p + "/" + childName;
	}

	// endregion

	// region 条目解码

	/**
	 * 由列表中的一项得到文件：名字与文件信息都用会话的密钥解密。文件信息为小端的
	 * 文件长度（8字节）、种子（4字节）、标志（1字节）、分区数（8字节），再按分区各有分区编号与句柄（各8字节）。
	 */
	public FileEntry toFile(MemoSummary m) throws Exception {
		ProtocolClient c = client();
		String fileName = new String(c.decrypt(m.header, m.headerLength), "UTF-8");
		ByteBuffer bb = ByteBuffer.wrap(c.decrypt(m.body, m.bodyLength)).order(ByteOrder.LITTLE_ENDIAN);
		long fileSize = bb.getLong();
		int seed = bb.getInt();
		bb.get();
		long count = bb.getLong();
		List<FileBlock> blocks = new ArrayList<FileBlock>();
		for (long i = 0; i < count; i++) {
			long partId = bb.getLong();
			long handle = bb.getLong();
			FilePart part = c.getFilePart(partId);
			blocks.add(new FileBlock(part != null ? part : FileBlock.unknownPart(partId), handle));
		}
		FileEntry f = new FileEntry();
		f.fill(m.id, fileName, fileSize, seed, m.time, this, blocks);
		// 按整棵子树载入时，文件所在的文件夹是列表项给出的那个
		f.parentId = f.groupId = m.refId;
		f.path = childPath(fileName);
		return f;
	}

	public FileEntry toFileEntry(MemoSummary m) throws Exception {
		return toFile(m);
	}

	/**
	 * 联系人备份：文件名为“名字&客户端序号#联系人数”（可带扩展名），name取“&”之前的部分，
	 * extension为其余部分（重命名时保留）
	 */
	public FileEntry toFileInfo(MemoSummary m) throws Exception {
		FileEntry f = toFile(m);
		String full = f.name;
		int amp = full.lastIndexOf('&');
		int hash = full.lastIndexOf('#');
		if (amp >= 0 && hash > amp) {
			f.name = f.fileName = f.filename = f.title = f.sortKey = f.baseName = full.substring(0, amp);
			f.extension = full.substring(amp);
			try {
				int platform = Integer.parseInt(full.substring(amp + 1, hash));
				f.clientType = com.example.zerocloud.prot.enums.ClientPlatform.values()[platform].name();
			} catch (Exception e) {
				f.clientType = full.substring(amp + 1, hash);
			}
			// 数字之后可能还有扩展名，如"12.dat"
			String rest = full.substring(hash + 1);
			int end = 0;
			while (end < rest.length() && Character.isDigit(rest.charAt(end)))
				end++;
			f.contactCount = end == 0 ? 0 : Integer.parseInt(rest.substring(0, end));
		}
		return f;
	}

	// endregion

	/**
	 * 同名即相等：移动与新建时靠它查重名
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof FileEntry2))
			return false;
		return name != null && name.equals(((FileEntry2) o).name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
