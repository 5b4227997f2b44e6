/*
 * Stores and fetches user and group keys on a key server, reusing another client's session token
 * and cipher key. Create commands send a packet and return only the result code. Get commands also
 * pass the packet as reply reader, so it receives the decrypted reply body. Failures are rethrown
 * wrapped in an Exception named after the command.
 */
package com.example.zerocloud.prot.client;

import com.example.zerocloud.prot.message.BinaryPayload;
import com.example.zerocloud.prot.message.BlobPacket2;
import com.example.zerocloud.prot.message.BlobResponsePacket;
import com.example.zerocloud.prot.message.BytesPacket2;
import com.example.zerocloud.prot.protocol.CommandCode;
import com.example.zerocloud.prot.result.ResultCode;

import java.net.UnknownHostException;

public class KeyClient extends ServerClient{

  public KeyClient (ProtocolClient client, String address, int port) throws UnknownHostException {
    // The super constructor probes the address and throws UnknownHostException when no resolved
    // address accepts a connection.
    super(address, port);
    cipherKey = client.cipherKey;
    sessionToken = client.sessionToken;
  }

  public ResultCode createUserKey(BytesPacket2 push) throws Exception   {
    try {
      return sendRequest(CommandCode.CREATE_USER_KEY, push.serialize().length, push, null);
    } catch (Exception e) {
      throw new Exception("createUserkey", e);
    }
  }

  public ResultCode getUserKey(BlobResponsePacket get) throws Exception {
    try {
      return sendRequest(CommandCode.GET_USER_KEY, get.encode().length, get, get);
    } catch (Exception e) {
      throw new Exception("getUserKey", e);
    }
  }

  public ResultCode createGroupKey(BlobPacket2 push) throws Exception {
    try {
      return sendRequest(CommandCode.CREATE_GROUP_KEY, push.serialize().length,push, null);
    } catch (Exception e) {
      throw new Exception("createGroupKey", e);
    }
	}

  public ResultCode getGroupKey(BinaryPayload get) throws Exception   {
    try {
      return sendRequest(CommandCode.GET_GROUP_KEY, get.buildPayload().length, get, get);
    } catch (Exception e) {
      throw new Exception("getGroupKey", e);
    }
	}
}
