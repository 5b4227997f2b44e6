package com.example.zerocloud.prot.message;

/**
 * Moves a folder into the folder targetId: the body of {@link FileMoveRequest}, sent as MOVE_FOLDER.
 */
public class FolderMoveRequest extends FileMoveRequest {

	public FolderMoveRequest(String kind, long id, long targetId, int nameLength, byte[] encryptedName) {
		super(kind, id, targetId, nameLength, encryptedName);
	}
}
