package com.example.zerocloud.prot.group;

import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;

/**
 * The root folder of a space, loaded for the file picker of SendYunFileActivity: connect checks
 * that the session lists the root, loadFiles fills dirList and fileList.
 */
public class GroupProtocol extends FileEntry2 {

	public GroupProtocol(ProtocolClient server) {
		super(server);
	}

	/** Lists the root's folders once (LIST_SUBFOLDERS), which fails when the session is gone. */
	public ResultCode connect(String kind) throws Exception {
		return open(kind);
	}

	public ResultCode loadFiles(String kind, boolean all) throws Exception {
		ResultCode rc = load(kind, all);
		if (rc == ResultCode.SUCCESS) {
			dirList = folders;
			fileList = files;
		}
		return rc;
	}
}
