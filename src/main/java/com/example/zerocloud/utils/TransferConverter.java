/*
 * Converts protocol file models into the app's FileEntry list item. The source object stays inside
 * the item: the FileEntry2 overload stores it as state, and the protocol FileEntry overload stores
 * it as info. fromTransferTask and toFolderEntry return those fields.
 */
package com.example.zerocloud.utils;

import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.model.FileEntry2;

/**
 * 
 * 转换工具类
 * 
 */
public class TransferConverter {

	/**
	 * 
	 * 转换
	 * 
	 * @param or
	 *            文件对象
	 * @return
	 */
	public static FileEntry toTransferTask(FileEntry2 or) {

		FileEntry fileEntry = new FileEntry();

		fileEntry.setLength(or.length);
		fileEntry.setName(or.name);
		fileEntry.setModifiedDate(or.modifiedDate);
		// fromTransferTask reads this back. It stays unset for entries built by the other
		// overload.
		fileEntry.setState(or);
		fileEntry.setSelected(false);

		return fileEntry;
	}

	public static FileEntry toTransferTask(com.example.zerocloud.prot.model.FileEntry or) {

		FileEntry fileEntry = new FileEntry();
		fileEntry.setName(or.name);
		fileEntry.setDescription(or.description);
		fileEntry.setInfo(or);
		// Entries from the protocol FileEntry start selected; those from FileEntry2 start
		// unselected.
		fileEntry.setSelected(true);
		fileEntry.setLength(or.length);
		// download records (TransferTask position) are matched by file id; time sort reads the date
		fileEntry.setOffset(or.id);
		fileEntry.setModifiedDate(or.time);

		return fileEntry;
	}

	public static FileEntry2 fromTransferTask(FileEntry task) {

		return task.state;
	}

	public static com.example.zerocloud.prot.model.FileEntry toFolderEntry(FileEntry task) {
		return task.info;
	}
}
