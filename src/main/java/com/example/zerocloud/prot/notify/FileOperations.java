/*
 * Performs folder and file changes on the server through a ProtocolClient and mirrors each success
 * into the local FileEntry2 and FileEntry tree. Names are sent as UTF-8 bytes encrypted by the
 * connection, along with the byte length taken before encryption. Deletions run inside a server
 * transaction: a counter request opens it, per-block deletes go to block servers and entry deletes
 * go to the main server, and then the transaction is committed or cancelled. The public cancelled
 * flag is set from outside, and deleteFolder reads it between files.
 */
package com.example.zerocloud.prot.notify;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.model.FileBlock;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.model.MemoSummary;
import com.example.zerocloud.prot.message.CancelTransactionRequest;
import com.example.zerocloud.prot.message.CounterPacket;
import com.example.zerocloud.prot.message.FileMoveRequest;
import com.example.zerocloud.prot.message.FileRenameRequest;
import com.example.zerocloud.prot.message.FolderMoveRequest;
import com.example.zerocloud.prot.message.FolderRenameRequest;
import com.example.zerocloud.prot.message.ItemPacket;
import com.example.zerocloud.prot.message.LabeledSpanPacket;
import com.example.zerocloud.prot.message.MemberListPacket;
import com.example.zerocloud.prot.message.NamedRangePacket;
import com.example.zerocloud.prot.message.NamedSpanPacket;
import com.example.zerocloud.prot.message.OffsetPacket;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/*
 * 文件与文件夹的远程操作：新建、删除、重命名、移动
 */
public class FileOperations {

	/**
	 * Every method uses this one connection for encryption, the main server and the per-block
	 * servers.
	 */
	ProtocolClient connection=null;
	/*用来和服务器交互*/
	public boolean cancelled = false;//当前操作是否被取消
	
	public FileOperations(ProtocolClient connection)
	{	
		this.connection=connection;
	}
	
	/*在父文件夹下新建文件夹*/
	public ResultCode uploadFile(FileEntry2 parent, FileEntry2 file, String selectedFolder) throws Exception {
		// The length sent is the plain UTF-8 byte count, taken before encryption: "abc" gives 3,
		// and a two-character Chinese name gives 6.
		byte[] encryptedmeroName = file.name.getBytes("UTF-8");
		int memoNameLen = encryptedmeroName.length;
		encryptedmeroName = connection.encrypt(encryptedmeroName);		
		
		ItemPacket packet=new ItemPacket(selectedFolder, parent.id, memoNameLen, encryptedmeroName);
		ResultCode resultCode=connection.mainServer().send(packet);			
		if (resultCode!= ResultCode.SUCCESS)
			return resultCode;
		
		// On success the packet's checksum becomes id, folderId and groupId together, and every
		// time field is set from the local clock.
		file.id = file.folderId = file.groupId = packet.getChecksum();
		file.time = file.modifiedDate = file.createTime = file.modifyTime = file.date = new Date();
		file.parent = parent;
		// The entry is linked into parent only after the server accepts, so a failed send leaves
		// the local tree unchanged.
		parent.addFolder(file);
		
        return resultCode;
	}
	
	 public ResultCode uploadFileChecked(FileEntry2 parent, FileEntry2 file, String selectedFolder)
	        throws Exception {
		 // Any exception from uploadFile is rethrown wrapped, and a non-success code is returned
		 // as is.
		 ResultCode resultCode = ResultCode.SUCCESS;
	        try {
				resultCode = uploadFile(parent, file, selectedFolder);
			} catch (Exception e) {
				throw new Exception("getRegionList", e);
			}
	       
	        return resultCode;
	    }
	   
		 /*删除文件夹*/
	public ResultCode deleteFolder(FileEntry2 fileEntry2, String selectedFolder) throws Exception {
		  // The counter in this reply is passed with every later request of the deletion, and the
		  // same value is used to commit or cancel them.
		  CounterPacket counterPacket = new CounterPacket(1L);
	        ResultCode resultCode = connection.mainServer().send(counterPacket);
	        /* 创建事物 */
	        if (resultCode != ResultCode.SUCCESS)
	            throw new Exception("CreateTransaction Error");
	        long counter = counterPacket.reply;
	        /*删除文件夹*/
	        LabeledSpanPacket deleteFolderInfoPacket = new LabeledSpanPacket(selectedFolder, fileEntry2.id,counter);
	        // Any non-success reply here or to the member list request throws before any block is
	        // touched.
	        resultCode = connection.mainServer().send(deleteFolderInfoPacket);
	        if (resultCode != ResultCode.SUCCESS)
	            throw new Exception("DeleteFolderInfo Error");

	        MemberListPacket fileInfoListPacket = new MemberListPacket();
	        fileInfoListPacket.setGroupId(fileEntry2.id);
	        fileInfoListPacket.setName(selectedFolder);
	        fileInfoListPacket.setFlag(true);
	        resultCode = connection.mainServer().send(fileInfoListPacket);
	        if (resultCode != ResultCode.SUCCESS)
	            throw new Exception("GetFileInfoList Error");
	        
	        //得到要执行删除操作的文件列表
	        MemoSummary[] deleteFileInfoList = fileInfoListPacket.getMembers();
	        // Members are deleted in order, each with its blocks on their block servers first and
	        // then its entry on the main server. Cancelling stops the loop only between members,
	        // never inside one.
	        for(int i=0; i<deleteFileInfoList.length; i++)
	        {
	        	 if (cancelled)
	             {
	                 Logger.logWarn("delete", "取消删除");
	                 break;
	             }
	        	 // Any exception for a member, including a failed block delete, sends a
	        	 // best-effort cancel of the transaction and is rethrown wrapped. A failed cancel
	        	 // is only logged.
	        	 try {
	        			  FileEntry fileEntry = fileEntry2.toFile(deleteFileInfoList[i]);
	        			  
		                  for (FileBlock tempFile : fileEntry.blocks){
		                	resultCode = connection.connectBlock(tempFile);
		                    /*根据文件块找到块所在的服务器，然后删除块*/
		                	resultCode = connection.blockServer(tempFile.server.address)
		                    		.send(new NamedRangePacket(selectedFolder, tempFile.blockId, tempFile.index, counter));
		                	
		                	if (resultCode != ResultCode.SUCCESS)
		                        throw new Exception("DeleteFile Error");
		                }
		                Logger.logWarn("delete", "删除文件-" + fileEntry.id);

		                NamedSpanPacket namedSpanPacket = new NamedSpanPacket(selectedFolder, fileEntry.id, counter);
		                resultCode = connection.mainServer().send(namedSpanPacket);
		                // A failed entry delete cancels the transaction and returns that code
		                // rather than throwing.
		                if (resultCode != ResultCode.SUCCESS) {
		                    connection.mainServer().send(new CancelTransactionRequest(counter));
		                    return resultCode;
		                }

		                if (resultCode != ResultCode.SUCCESS)
		                    throw new Exception("DeleteFolder Error");
				} catch (Exception e) {
					try {
						connection.mainServer().send(new CancelTransactionRequest(counter));
					} catch (Exception cancelException) {
						Logger.logWarn("delete", "撤销事物失败");
					}
					throw new Exception("deleteFolder", e);
				}
	        }

	        // After a cancelled loop the transaction is cancelled, and otherwise it is committed.
	        // Either way a non-success reply throws, so a successful cancel returns SUCCESS to the
	        // caller.
	        if (cancelled) {
	            CancelTransactionRequest cancelTransactionRequest = new CancelTransactionRequest(counter);
	            resultCode = connection.mainServer().send(cancelTransactionRequest);
	            Logger.logWarn("delete", "撤销事物完成");
	        } else {
	            OffsetPacket offsetPacket = new OffsetPacket(counter);
	            resultCode = connection.mainServer().send(offsetPacket);
	            Logger.logWarn("delete", "提交事物完成");
	        }
	        if (resultCode != ResultCode.SUCCESS)
	            throw new Exception("SubmitTransaction Error");

	        return resultCode;
	}
	 
    /*删除文件*/
    public ResultCode deleteFile(FileEntry fileEntry, String selectedFolder) throws Exception {
        // Failures here mostly return a code, and the finally block cancels the transaction
        // whenever the code is not SUCCESS.
        ResultCode resultCode = null;
        long counter = 0;
        boolean commitFailed = false;
        try {
        	/*创建事务*/
            CounterPacket counterPacket = new CounterPacket();
            counterPacket.counter = 1L;
            resultCode = connection.mainServer().send(counterPacket);
            if (resultCode != ResultCode.SUCCESS)
                return resultCode;
            
            counter = counterPacket.reply;
            for (FileBlock tempFile : fileEntry.blocks) {
                resultCode = connection.connectBlock(tempFile);
                resultCode = connection.blockServer(tempFile.server.address)
                        .send(new NamedRangePacket(selectedFolder, tempFile.blockId, tempFile.index, counter));
                if (resultCode != ResultCode.SUCCESS)
                    return resultCode;
            }
            
            NamedSpanPacket namedSpanPacket = new NamedSpanPacket(selectedFolder, fileEntry.id, counter);
            resultCode = connection.mainServer().send(namedSpanPacket);
            if (resultCode != ResultCode.SUCCESS)
                return resultCode;
            
            /*提交事务*/
            OffsetPacket offsetPacket = new OffsetPacket(counter);
            resultCode = connection.mainServer().send(offsetPacket);
            // The entry leaves its local folder only after the commit succeeds.
            if (resultCode == ResultCode.SUCCESS)
                fileEntry.folder.removeFile(fileEntry);
            else
                commitFailed = true;
            
            return resultCode;
        } catch (Exception exception) {
            // Setting ERROR makes the finally block send the cancel before the wrapped exception
            // leaves.
            resultCode = ResultCode.ERROR;
            throw new Exception("deleteFile", exception);
        } finally {
            /*未成功时撤销事务*/
            if (resultCode != ResultCode.SUCCESS) {
                // Worked cases: if the commit fails and the cancel succeeds, the commit's code is
                // returned, but if the cancel also fails, its code replaces the commit's. If a
                // block or entry delete fails, the cancel is sent and the original code is
                // returned whatever the cancel replies. If sending the cancel throws, that
                // exception replaces any return value or exception from the try.
                ResultCode revokeResult;
                try {
                    CancelTransactionRequest cancelTransactionRequest = new CancelTransactionRequest(counter);
                    revokeResult = connection.mainServer().send(cancelTransactionRequest);
                } catch (Exception exception) {
                    throw new Exception("deleteFile_RevokedTransaction", exception);
                }
                // 提交失败后撤销也失败时，返回撤销的结果
                if (commitFailed && revokeResult != ResultCode.SUCCESS)
                    return revokeResult;
            }
        }
    }
   	
    /*重命名文件夹*/
    public ResultCode renameFolder(FileEntry2 fileEntry2, String newName,
			String selectedFolder) throws Exception {
		byte[] encryptedNewName  = null;
    	try {
			encryptedNewName  = newName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int newNameLen=encryptedNewName.length;
		encryptedNewName=connection.encrypt(encryptedNewName);
		
		FolderRenameRequest folderRenameRequest=new FolderRenameRequest(selectedFolder, fileEntry2.id,newNameLen, encryptedNewName);
		
		ResultCode resultCode = ResultCode.SUCCESS;
        try
        {
            resultCode = connection.mainServer().send(folderRenameRequest);
        }
        catch(Exception exception)
        {
            throw new Exception("renameFolder", exception);
        }
        // The local name changes only on SUCCESS, and on an exception or any other code it keeps
        // its old value.
        if(resultCode == ResultCode.SUCCESS)
            fileEntry2.name = newName;
        return resultCode;

	}
    
    /*重命名文件*/
    public ResultCode renameFile(FileEntry fileEntry, String newName, String selectedFolder)
            throws Exception {
        byte[] encryptedNewName  = null;
        try {
        	encryptedNewName = newName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        int newNameLen=encryptedNewName.length;
        encryptedNewName = connection.encrypt(encryptedNewName); 
        
        FileRenameRequest fileRenameRequest=new FileRenameRequest(selectedFolder, fileEntry.id,newNameLen,encryptedNewName);
       
        ResultCode resultCode = ResultCode.SUCCESS;
        try
        {
            resultCode = connection.mainServer().send(fileRenameRequest);
        }
        catch(Exception exception)
        {
            throw new Exception("renameFile", exception);
        }
        if(resultCode == ResultCode.SUCCESS)
            fileEntry.name = newName;
        
        return resultCode;
    }
    
    /*重命名文件或文件夹*/
    public ResultCode renameItem(String name, Object obj, String selectedFolder) {
       
    	ResultCode resultcode = ResultCode.SUCCESS;
        // A FileEntry2 is renamed as a folder. Anything else is cast to FileEntry outside the try,
        // so another type throws ClassCastException to the caller, while exceptions from the
        // rename itself become ERROR.
        if(obj instanceof FileEntry2)
        {
			FileEntry2 fileEntry2 = (FileEntry2)obj;
            try {
				resultcode = renameFolder(fileEntry2, name, selectedFolder);
			} catch (Exception e) {
				e.printStackTrace();
				resultcode = ResultCode.ERROR;
			}
        } else
        {
            FileEntry fileEntry = (FileEntry)obj;
            try {
				resultcode = renameFile(fileEntry, name, selectedFolder);
			} catch (Exception e) {
				e.printStackTrace();
				resultcode = ResultCode.ERROR;
			}
        }
        return resultcode;
    }
    
    /*移动文件夹*/
    public ResultCode moveFolder(FileEntry2 fileEntry2, FileEntry2 target)
            throws Exception {
        // The old name is kept so it can be restored if the server refuses, because the loop below
        // changes fileEntry2.name in place before sending.
        String fileVer = fileEntry2.name;
        // While the target already holds an equal entry, the next numbered name is tried:
        // "a", "a(1)", "a(2)", ...
        for (; target.folders.contains(fileEntry2); fileEntry2.name = com.example.zerocloud.prot.common.Base64Codec
                .nextFolderName(fileEntry2.name))
            ;
        byte[] encryptedmeroName = fileEntry2.name.getBytes("UTF-8");
        int len = encryptedmeroName.length;
        encryptedmeroName = connection.encrypt(encryptedmeroName);
        
        FolderMoveRequest folderMoveRequest = new FolderMoveRequest("WP", fileEntry2.id, target.id,
                len, encryptedmeroName);
        ResultCode resultCode = ResultCode.SUCCESS;
        try {
           resultCode = connection.mainServer().send(folderMoveRequest);
        } catch (Exception e1) {
            throw new Exception("getRegionList", e1);
        }

         // On refusal the name reverts to its old value. On success the entry moves from its
         // parent's folder list to the target's, keeping the local tree in step with the server.
         if (resultCode != ResultCode.SUCCESS) {
            fileEntry2.name = fileVer;
        } else {
            // 移出旧文件列表
            fileEntry2.parent.removeFolder(fileEntry2);
            // 移入新文件列表
            target.addFolder(fileEntry2);
        }
        return resultCode;
    }
    
    /*移动文件*/
    public ResultCode moveFile(FileEntry fileEntry, FileEntry2 fileEntry2)
            throws Exception {

    	// The same renumbering is applied against the target's file list, and the old name is
    	// restored if the server refuses.
    	String oldName = fileEntry.name;
        // While the target already holds an equal entry, the next numbered name is tried:
        // "a.txt", "a(1).txt", "a(2).txt", ...
        for (; fileEntry2.files.contains(fileEntry); fileEntry.name = com.example.zerocloud.prot.common.Base64Codec
                .nextFileName(fileEntry.name))
            ;
        byte encryptedName[] = fileEntry.name.getBytes("UTF-8");
        int nameLen = encryptedName.length;
        encryptedName = connection.encrypt(encryptedName);
        
        /*移动文件*/
        FileEntry2 oldFolder = fileEntry.folder;
        FileMoveRequest filemoverequest = new FileMoveRequest("WP", fileEntry.id, fileEntry2.id, nameLen, encryptedName);
        ResultCode resultcode = ResultCode.SUCCESS;
        try
        {
            resultcode = connection.mainServer().send(filemoverequest);
        }
        catch(Exception exception)
        {
            throw new Exception("moveFile", exception);
        }
        if(resultcode != ResultCode.SUCCESS)
            fileEntry.name = oldName;
        else
        {
            fileEntry.folder = fileEntry2;
            // oldFolder was read before the send because fileEntry.folder has just been
            // reassigned. The entry is removed from it by its index there and appended to the
            // target's list.
            int index = oldFolder.files.indexOf(fileEntry);
            oldFolder.files.remove(index);
            fileEntry2.files.add(fileEntry);
        }
        
    	return resultcode;	
    }
   
}
