package com.example.zerocloud.prot.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 群共享文件，连同界面与传输状态。
 * 调用处用不同的名字读同一个值：id/fileId（服务器上的文件编号，两个都要填）；name/fileName；
 * ownerId/userId/uploaderId（上传者编号），uploader/sharer（上传者名字）；date/time/modified/uploadTime；
 * seed/rate（分块分配的种子）。
 * 发送文件时setEncrypted/setShared记下的两个选项由getMd5/getFolderId交给上传（压缩、缩放）。
 */
public class GroupFile implements Serializable {
	public long id;
	public long fileId;
	public long groupId;
	public long folderId;
	public long ownerId;
	public long userId;
	public long uploaderId;
	public String uploader;
	public String sharer;
	public String name;
	public String fileName;
	public long size;
	public int seed;
	public long rate;
	public List<FileBlock> blocks;
	public int type;
	public int mode;
	public long version;
	public String remark;
	public String description;
	public Date date;
	public Date time;
	public Date modified;
	public Date uploadTime;
	/** 本地文件路径（待上传的文件或已下载的文件） */
	public String localPath;
	public boolean isLocal;

	// 界面与传输状态
	public boolean checked;
	public boolean selected;
	public boolean downloading;
	public boolean uploading;
	public boolean queued;
	public boolean loadingDetail;
	public boolean loadingThumbnail;
	/** 1表示已下载到本地 */
	public int downloadState;
	public int hasDown;
	public int state;
	public int status;
	public int thumbnailState;
	public int progress;
	public int offset;
	private String progressText = "";
	private String speedText = "";
	private boolean encrypted;
	private boolean shared;

	public GroupFile() {
	}

	public String getFilePath() {
		return localPath;
	}

	public String getThumbKey() {
		return localPath;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public boolean getMd5() {
		return encrypted;
	}

	public boolean getFolderId() {
		return shared;
	}

	public boolean isChecked() {
		return checked;
	}

	/** checked与selected是同一个勾选标记 */
	public void setChecked(boolean checked) {
		this.checked = this.selected = checked;
	}

	public void setSelected(boolean selected) {
		this.selected = this.checked = selected;
	}

	public int getDownloadState() {
		return hasDown;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getData() {
		return progress;
	}

	public void setTotal(int progress) {
		this.progress = progress;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** 进度文字，如“已传/总大小”或“加载中” */
	public void setUrl(String text) {
		this.progressText = text;
	}

	public void setProgressText(String text) {
		this.progressText = text;
	}

	public void setSpeed(String speed) {
		this.speedText = speed;
	}

	public void setSpeedText(String speed) {
		this.speedText = speed;
	}

	/**
	 * 同一个服务器文件即相等；还没上传的文件（编号为0）只与自身相等
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof GroupFile))
			return false;
		GroupFile other = (GroupFile) o;
		return fileId != 0 && fileId == other.fileId;
	}

	@Override
	public int hashCode() {
		return (int) (fileId ^ (fileId >>> 32));
	}
}
