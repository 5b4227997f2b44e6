package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.enums.ClientPlatform;
import com.example.zerocloud.prot.result.ResultCode;


/**
 * The newest client version: u8 ClientPlatform ordinal. The reply is u16 major, u16 minor,
 * u16 build.
 */
public class VersionRequest extends Packet implements OperationCallback, ProgressCallback {
	ClientPlatform platform;
	int majorVersion;
	int minorVersion;
	int buildVersion;

	public VersionRequest(ClientPlatform platform) {
		this.platform = platform;
	}

	@Override
	public byte[] serialize() {
		payload = new byte[] { (byte) platform.ordinal() };
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) throws Exception {
		out.write(payload, 0, payload.length);
	}

	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result != ResultCode.SUCCESS)
			return;
		LittleEndianInputStream li = new LittleEndianInputStream(in);
		majorVersion = li.readUInt16();
		minorVersion = li.readUInt16();
		buildVersion = li.readUInt16();
	}

	public int getMajorVersion() {
		return majorVersion;
	}

	public int getMinorVersion() {
		return minorVersion;
	}

	public int getBuildVersion() {
		return buildVersion;
	}
}
