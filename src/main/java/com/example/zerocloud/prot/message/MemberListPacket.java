/*
 * Builds a member-list request from a name, a group id and a flag, and parses the reply into
 * MemoSummary entries. onProgress sends the payload cached by encode, so encode must run first.
 * onResult fills members only on success and leaves it untouched on failure or a parse error. Each
 * reply entry carries an id, a seconds timestamp, a reference id and two padded blocks whose real
 * lengths are kept.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.model.MemoSummary;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//群成员列表
public class MemberListPacket extends Packet implements OperationCallback,
		ProgressCallback {

	String name;
	boolean flag;
	long groupId;
	MemoSummary[] members;

	public final void setName(String name) {
		this.name = name;
	}

	public final void setFlag(boolean flag) {
		this.flag = flag;
	}

	public final MemoSummary[] getMembers() {
		return this.members;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// setName must be called first, because a null name throws NullPointerException here.
		byte[] data = name.getBytes("UTF-8");
		// One-byte length prefix: write(int) keeps only the low 8 bits of the length.
		bos.write(data.length);
		bos.write(data);

		bos.write(ByteUtils.toBytes(groupId));

		// The flag travels as a single byte, 1 or 0.
		bos.write(flag ? (byte) 1 : (byte) 0);
		this.payload = bos.toByteArray();
		return this.payload;

	}

	// 设置所属群ID
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	@Override
	public void onProgress(EncryptingOutputStream es) {
		try {
			es.write(payload, 0, payload.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 返回群成员列表
	@Override
	public void onResult(DecryptingInputStream ds, ResultCode result) {
		if (result != ResultCode.SUCCESS) {
			return;
		}
		LittleEndianInputStream li = new LittleEndianInputStream(ds);
		try {
			long count = li.readLong();
			if (count < 0 || count > Integer.MAX_VALUE) {
				throw new IOException("invalid member count: " + count);
			}

			List<MemoSummary> list = new ArrayList<MemoSummary>();

			for (int i = 0; i < count; i++)
			{
				MemoSummary ms = new MemoSummary();
				ms.id = li.readLong();
				long m = li.readUInt32();
				ms.time = new Date(m * 1000);
				ms.refId = li.readLong();

				// 两段数据的读取长度均按16字节对齐
				int len = li.read();
				// The header length comes from a single read(), and headerLength keeps it before
				// padding; for example 5 is read as 16 bytes, and 0 stays 0 and reads nothing.
				ms.headerLength = len;
				if ((len & 0xF) != 0) {
					int v = len >> 4;
					len = (v + 1) << 4;
				}
				ms.header = li.readBytes(len);

				// The body length is 16 bits, unlike the one-byte header length, and it is padded
				// the same way.
				len = li.readUInt16();
				ms.bodyLength = len;
				if ((len & 0xF) != 0) {
					int v = len >> 4;
					len = (v + 1) << 4;
				}
				ms.body = li.readBytes(len);

				list.add(ms);
			}
			members = list.toArray(new MemoSummary[list.size()]);
		} catch (Exception e) {
			e.printStackTrace();
			ResultCode status = ResultCode.ERROR;
		}
	}
}
