package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.types.ImageSize;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * Downloads a group's avatar: i64 groupId, u8 ImageSize ordinal. The reply is u32 n + the image
 * (content stays null when the group has none).
 */
public class FileDownload extends Packet implements OperationCallback, ProgressCallback {
	long groupId;
	ImageSize size;
	public byte[] content;

	public FileDownload(long groupId, ImageSize size) {
		this.groupId = groupId;
		this.size = size;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(groupId));
		out.write(size.ordinal());
		payload = out.toByteArray();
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
		int n = (int) li.readUInt32();
		content = n == 0 ? null : li.readBytes(n);
	}

	/** Writes the bytes to the file at path. */
	public void saveTo(byte[] bytes, String path) {
		if (bytes == null)
			return;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
