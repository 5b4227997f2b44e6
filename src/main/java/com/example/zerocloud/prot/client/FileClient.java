/*
 * Sends file and group-file commands to one data server, reusing the cipher key and session token
 * of another client. Each request method picks a command, computes the request body length, and
 * hands the packet to the inherited sendRequest. sendRequest lets the packet write the body and,
 * when the packet is also passed as reply reader, gives it the decrypted reply stream. verifyLogin
 * marks the session logged in and starts the keep-alive timer. Failures are rethrown wrapped in an
 * Exception named after the method.
 */
package com.example.zerocloud.prot.client;

import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.prot.message.ChunkSendPacket;
import com.example.zerocloud.prot.message.ChunkUploadPacket;
import com.example.zerocloud.prot.message.ContactPacket;
import com.example.zerocloud.prot.message.FileInfoPacket;
import com.example.zerocloud.prot.message.NamedRangePacket;
import com.example.zerocloud.prot.message.OpenDownloadRequest;
import com.example.zerocloud.prot.message.OpenFileRequest;
import com.example.zerocloud.prot.message.ReadFileRequest;
import com.example.zerocloud.prot.message.ReadGroupFileRequest;
import com.example.zerocloud.prot.message.RectanglePacket;
import com.example.zerocloud.prot.message.StatusPacket;
import com.example.zerocloud.prot.message.TimestampPacket2;
import com.example.zerocloud.prot.protocol.CommandCode;
import com.example.zerocloud.prot.result.ResultCode;

import java.net.UnknownHostException;

public class FileClient extends ServerClient{

  public FileClient(ProtocolClient client, ServerInfo si) throws UnknownHostException{
    // Only the first listed server address is used, so the array must hold at least one entry. The
    // super constructor probes that address before anything else runs.
    super(si.addresses[0].host, si.addresses[0].port);
    // Requests sent from here carry that client's token in their header and use its key for the
    // body stream.
    cipherKey = client.cipherKey;
    sessionToken = client.sessionToken;
    serverInfo = si;
  }

  public ResultCode verifyLogin(ContactPacket account) throws Exception  {
    ResultCode resultCode = null;
    try {

      // No reply reader is passed, so only the result code comes back; the declared length is the
      // size of the encoded account.
      resultCode = sendRequest(CommandCode.VER_LOGIN, account.encode().length, account, null);

      // Only a success sets loggedIn and starts the keep-alive timer; any other code leaves
      // loggedIn as it was.
      if (resultCode == ResultCode.SUCCESS) {
        loggedIn = true;
        startKeepAlive();
      }
      return resultCode;
    } catch (Exception e) {
      throw new Exception("verLogin", e);
    }
  }

  public ResultCode createFile(FileInfoPacket createFile) throws Exception {
    try {
      // The packet is both body writer and reply reader, so it receives the reply stream through
      // onResult before this returns.
      return sendRequest(CommandCode.CREATE_FILE, createFile.serialize().length, createFile, createFile);
    } catch (Exception e) {
      throw new Exception("createFile", e);
    }
  }

  public ResultCode openFile(OpenFileRequest open) throws Exception {
    try {
      return sendRequest(CommandCode.OPEN_FILE, open.serialize().length, open, open);
    } catch (Exception e) {
    e.printStackTrace();
      throw new Exception("openFile", e);
    }
  }

  public ResultCode writeFileWithHead(ChunkUploadPacket write) throws Exception{
    try {
    	
      // The declared length covers the serialized head plus getSize() bytes of chunk data; for
      // example, a 40-byte head with 4096 data bytes declares 4136.
      return sendRequest(CommandCode.WRITE_FILE_WITH_HEAD, write.serialize().length + write.getSize(), write, null);
    } catch (Exception e) {
      throw new Exception("writeFileWithHead", e);
    }
  }

  public ResultCode readFile(ReadFileRequest read) throws Exception {
    try {
      return sendRequest(CommandCode.READ_FILE, read.serialize().length, read, read);
    } catch (Exception e) {
      throw new Exception("readFile", e);
    }
  }

  public ResultCode deleteFile(NamedRangePacket del) throws Exception{
    try {
      // Deletion returns only the result code, and no reply body is read.
      return sendRequest(CommandCode.DELETE_FILE, del.serialize().length, del, null);
    } catch (Exception e) {
      throw new Exception("deleteFile", e);
    }
  }

  /**
   * Resumes the keep-alive of a logged-in data-server session (when the app comes back).
   */
  public void resumeConnection() {
    if (loggedIn)
      startKeepAlive();
  }

  /**
   * FileOperations deletes a part through blockServer(address).send(packet).
   */
  public ResultCode send(NamedRangePacket del) throws Exception {
    return deleteFile(del);
  }

  public ResultCode createGroupFile(TimestampPacket2 open) throws Exception{
    try {
      // Group-file commands follow the same pattern as the personal ones, again with the packet
      // parsing the reply.
      return sendRequest(CommandCode.CREATE_GROUP_FILE, open.serialize().length, open, open);
    } catch (Exception e) {
      throw new Exception("createGroupFile", e);
    }
  }

  public ResultCode openGroupFile(OpenDownloadRequest open) throws Exception{
    try {
      return sendRequest(CommandCode.OPEN_GROUP_FILE, open.serialize().length, open, open);
    } catch (Exception e) {
      throw new Exception("openGroupFile", e);
    }
  }

  public ResultCode readGroupFile(ReadGroupFileRequest read) throws Exception{
    try {
      return sendRequest(CommandCode.READ_GROUP_FILE, read.serialize().length, read, read);
    } catch (Exception e) {
      throw new Exception("readGroupFile", e);
    }
  }

  public ResultCode writeGroupFileWithHead(ChunkSendPacket write) throws Exception{
    try {
      // Uses the same length rule as writeFileWithHead: the serialized head plus the chunk size.
      return sendRequest(CommandCode.WRITE_GROUP_FILE_WITH_HEAD, write.serialize().length + write.getSize(), write, null);
    } catch (Exception e) {
      throw new Exception("writeGroupFileWithHead", e);
    }
  }

  public ResultCode deleteGroupFile(RectanglePacket del) throws Exception{
    try {
      return sendRequest(CommandCode.DELETE_GROUP_FILE, del.serialize().length, del, null);
    } catch (Exception e) {
      throw new Exception("deleteGroupFile", e);
    }
  }

  public ResultCode getDataServerState(StatusPacket getState) throws Exception{
    try {
      // The status packet writes its own body and reads the server state from the reply.
      return sendRequest(CommandCode.GET_DATA_SERVER_STATE, getState.serialize().length, getState, getState);
    } catch (Exception e) {
      throw new Exception("getDataServerState", e);
    }
  }
}
