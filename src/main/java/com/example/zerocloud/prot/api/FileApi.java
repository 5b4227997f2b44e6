package com.example.zerocloud.prot.api;

import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.notify.FileOperations;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;

/**
 * 选择路径界面用的文件夹操作，经FileOperations发给服务器
 */
public class FileApi {
	final FileOperations operations;

	public FileApi(ProtocolClient connection) {
		this.operations = new FileOperations(connection);
	}

	/**
	 * 把文件夹folder改名为named的名字；kind是空间名
	 */
	public ResultCode renameFolder(FileEntry2 folder, FileEntry2 named, String kind) throws Exception {
		return operations.renameFolder(folder, named.name, kind);
	}
}
