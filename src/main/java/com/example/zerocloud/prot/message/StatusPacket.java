/*
 * Asks for one user's state: encode writes the user id, and onResult reads back a last-seen value
 * and a state byte. getIdleTime subtracts lastSeen from the current millisecond clock, so its
 * result has meaning only after onResult has run.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.Logger;

import java.io.ByteArrayOutputStream;

public class StatusPacket extends Packet implements OperationCallback, ProgressCallback {
	
	public StatusPacket() {
		
	}
	public StatusPacket(long user) {
		userId = user;
	}
	long userId;
	int state;
	long lastSeen;
	
	
	
	
	
	public long getIdleTime() {
		
		return System.currentTimeMillis()-lastSeen;
		
	}
	public int getState() {
		return state;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(ByteUtils.toBytes(userId));
		this.payload = bos.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream es) {
		try {  
			// Writes to the stream's sink field instead of calling write on the encrypting stream
			// itself.
			es.sink.write(payload, 0, payload.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(DecryptingInputStream ds, ResultCode result) throws Exception {
			if (result != ResultCode.SUCCESS) {
				//如果通信失败，使用默认值500和状态0
				Logger.logWarn("getState","获取状态失败");
				// With this fallback, getIdleTime returns the current time minus 500 after a
				// failed reply.
				this.lastSeen=500;
				this.state=0;
				return;
			}
			// Reads from the decrypting stream's source field rather than from the stream itself.
			LittleEndianInputStream li = new LittleEndianInputStream(ds.source);
			try {
				lastSeen = li.readLong();
				state = li.read();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}

}
