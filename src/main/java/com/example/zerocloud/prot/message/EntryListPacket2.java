/*
 * Sends a name plus a list of key/value pairs and, on an OK reply, reads back one long into total.
 * The payload is a one-byte name length, the name, a pair count, then each pair's key and value in
 * list order. serialize must run before onProgress, because onProgress sends the stored payload.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.model.KeyValuePair;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class EntryListPacket2 extends Packet implements OperationCallback, ProgressCallback {
    private List<KeyValuePair> entries;
    private String name;
    private long total;



    public byte[] serialize() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        byte[] nameBytes = name.getBytes("UTF-8");
        // Only the low 8 bits of the length are written. A 3-byte name gives the byte 3 and then
        // the name bytes.
        buffer.write(nameBytes.length);
        buffer.write(nameBytes);

        // A null list is sent the same way as an empty one: count 0, with no pairs after it.
        buffer.write(ByteUtils.toBytes(entries == null ? 0 : entries.size()));
        if (entries != null) {
            for (KeyValuePair entry : entries) {
                buffer.write(ByteUtils.toBytes(entry.getKey()));
                buffer.write(ByteUtils.toBytes(entry.getValue()));
            }
        }
        payload = buffer.toByteArray();
        return payload;

    }

    @Override
    public void onProgress(EncryptingOutputStream dataOutput) {
        try {
            dataOutput.write(payload, 0, payload.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(DecryptingInputStream dataInput, ResultCode reply) {
        if (reply == ResultCode.OK) {
            // The reply long is read with LittleEndianInputStream's readLong, not with
            // ByteUtils.toLong as the other reply-reading packets here do.
            LittleEndianInputStream ledis = new LittleEndianInputStream(dataInput);
            try {
                this.total = ledis.readLong();
            } catch (IOException e) {
                // The IOException is printed and not rethrown, so total keeps its old value and
                // the caller sees no error.
                e.printStackTrace();
                reply = ResultCode.FAILED;
            }

        }
    }

    /**
     * groupID becomes the name that is sent first. The list is stored by reference, so changes
     * made to it before serialize are included.
     */
    public EntryListPacket2(String groupID, List<KeyValuePair> entries) {
        this.name = groupID;
        this.entries = entries;
    }
}
