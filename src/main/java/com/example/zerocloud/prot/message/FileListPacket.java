/*
 * Parses a server reply that lists records into UsageRecord objects. On a non-success result
 * nothing is read and files keeps its prior value. On success it reads a count, then for each
 * entry three longs, a seconds timestamp and an optional data block padded to 16 bytes.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.model.UsageRecord;
import com.example.zerocloud.prot.result.ResultCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取文件列表
 *
 */
public class FileListPacket extends Packet implements OperationCallback {
	public UsageRecord[] files = null;

	@Override
	public void onResult(DecryptingInputStream ds, ResultCode result) {
		if (result != ResultCode.SUCCESS) {
			return;
		}
		LittleEndianInputStream li = new LittleEndianInputStream(ds);
		try {
			long count = li.readLong();
			// A count outside 0 to Integer.MAX_VALUE throws into the catch below, so files is left
			// unchanged.
			if (count < 0 || count > Integer.MAX_VALUE) {
				throw new IOException("invalid file count: " + count);
			}
			List<UsageRecord> records = new ArrayList<UsageRecord>();
			for (int i = 0; i < count; i++) {
				UsageRecord record = new UsageRecord();
				record.id = li.readLong();
				record.ownerId = li.readLong();
				record.itemId = li.readLong();
				long m = li.readUInt32();

				// The unsigned 32-bit value is in seconds; multiplying it as a long gives
				// milliseconds for Date without overflow.
				record.time = new Date(m * 1000);

				int len = li.readUInt16();

				if (len != 0) {
					record.dataLength = len;
					// 读取长度按16字节对齐
					if ((len & 0xF) != 0) {
						int v = len >> 4;
						// Example: len 20 gives v 1 and len 32, while dataLength keeps 20 so
						// callers can trim the padding; len 32 is read as it is.
						len = (v + 1) << 4;
					}

					record.data = li.readBytes(len);
				}

				records.add(record);
			}
			files = records.toArray(new UsageRecord[records.size()]);
		} catch (Exception e) {
			e.printStackTrace();
			ResultCode status = ResultCode.ERROR;
		}
	}

}
