package com.example.zerocloud.prot.model;

import java.util.Date;
import java.util.List;

/**
 * 服务器上的一个文件（云盘文件、备忘录、密码条目、联系人备份）。
 * 调用处用不同的名字读同一个值，FileEntry2.toFile与fill把这些同义字段一起填好：
 * id/fileId；name/fileName/filename/title/sortKey；size/length/total；blocks/chunks/parts；
 * seed/rate/key/scheme/distributionType/mode/codecId（分块分配的种子）；folder/directory/parent；
 * time/createdAt/createTime/modifyTime与modifiedTime（毫秒）。
 */
public class FileEntry {
	public long id;
	public long fileId;

	public String name;
	public String fileName;
	public String filename;
	public String title;
	public String sortKey;
	/** 不含扩展名的名字，与extension合起来就是name */
	public String baseName;
	public String extension;

	public long size;
	public long length;
	public long total;

	public List<FileBlock> blocks;
	public List<FileBlock> chunks;
	public List<FileBlock> parts;

	public int seed;
	public long rate;
	public long key;
	public long scheme;
	public long distributionType;
	public long mode;
	public long codecId;

	public FileEntry2 folder;
	public FileEntry2 directory;
	public FileEntry2 parent;
	/** 所在文件夹的编号 */
	public long parentId;
	public long groupId;
	public String path;

	public Date time;
	public Date createdAt;
	public Date createTime;
	public Date modifyTime;
	public long modifiedTime;

	public String extra;
	/** 本地副本的路径；""表示尚未下载 */
	public String description = "";
	public long ownerId;
	public long serverId;

	/** 本文件自身的信息（调用处读info.size） */
	public FileEntry info = this;
	/** 重命名检查时随条目一起复制，文件本身不用 */
	public List<FileEntry> files;

	/** 联系人备份：备份来自哪种客户端、含多少联系人 */
	public String clientType;
	public int contactCount;

	// 界面与传输状态
	public boolean downloading;
	public boolean inProgress;
	public boolean pending;
	public boolean running;
	private int progress;
	private int status;
	private String speedText = "";
	private String completedText = "";

	public FileEntry() {
	}

	/**
	 * 一次填好所有同义字段
	 */
	void fill(long id, String name, long size, int seed, Date time, FileEntry2 folder, List<FileBlock> blocks) {
		this.id = this.fileId = id;
		this.name = this.fileName = this.filename = this.title = this.sortKey = name;
		if (name != null) {
			int dot = name.lastIndexOf('.');
			baseName = dot < 0 ? name : name.substring(0, dot);
			extension = dot < 0 ? "" : name.substring(dot);
		}
		this.size = this.length = this.total = size;
		this.seed = seed;
		this.rate = this.key = this.scheme = this.distributionType = this.mode = this.codecId = seed;
		this.time = this.createdAt = this.createTime = this.modifyTime = time;
		this.modifiedTime = time == null ? 0 : time.getTime();
		this.folder = this.directory = this.parent = folder;
		this.parentId = this.groupId = folder == null ? 0 : folder.id;
		this.blocks = this.chunks = this.parts = blocks;
	}

	/**
	 * 上传完成的条目只填了id、name、length、seed、createdAt、directory与blocks，加入文件夹前补齐其余同义字段
	 */
	void fillAliases() {
		fill(id, name, length, seed, createdAt, directory, blocks);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSpeed(String speed) {
		this.speedText = speed;
	}

	public void updateSpeed(String speed) {
		this.speedText = speed;
	}

	public String getSpeedText() {
		return speedText;
	}

	/** 进度文字，如“已下载/总大小”或“加载中” */
	public void setUrl(String text) {
		this.completedText = text;
	}

	public String getCompletedText() {
		return completedText;
	}

	/**
	 * 同名即相等：上传、移动与重命名都靠它查重名，下载列表靠它找当前文件
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof FileEntry))
			return false;
		return name != null && name.equals(((FileEntry) o).name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
