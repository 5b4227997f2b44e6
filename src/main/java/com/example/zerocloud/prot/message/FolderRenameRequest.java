package com.example.zerocloud.prot.message;

/**
 * Renames a folder of the space kind: the body of {@link FileRenameRequest}, sent as RENAME_FOLDER.
 */
public class FolderRenameRequest extends FileRenameRequest {

	public FolderRenameRequest(String kind, long id, int nameLength, byte[] encryptedName) {
		super(kind, id, nameLength, encryptedName);
	}
}
