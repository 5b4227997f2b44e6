/*
 * Sends task details: name, path, a Gender ordinal, a sequence number and a comment. Each string
 * is UTF-8 with a one-byte length before it, and serialize must run before onProgress writes the
 * payload.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.constants.Gender;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

public class TaskInfoPacket extends Packet implements ProgressCallback {
    public TaskInfoPacket() {
    }

    public TaskInfoPacket(String name, String path, Gender type, int sequence, String comment) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.sequence = sequence;
        this.comment = comment;
    }

    public String name;
    public String path;
    public Gender type;
    public int sequence;
    public String comment;

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        byte[] str0 = this.name.getBytes("UTF-8");
        byte[] str1 = this.path.getBytes("UTF-8");
        // All three strings are encoded before anything is written, so an encoding failure leaves
        // the stream empty.
        byte[] str2 = this.comment.getBytes("UTF-8");
        s.write(str0.length);
        s.write(str0);
        s.write(str1.length);
        s.write(str1);
        // type is sent as its enum ordinal in one byte.
        s.write(type.ordinal());
        // sequence keeps only its low 8 bits, so 300 is sent as 44.
        s.write(sequence);
        s.write(str2.length);
        s.write(str2);
        this.payload = s.toByteArray();
        return this.payload;
    }

    @Override
    public void onProgress(EncryptingOutputStream s) {
        try {
            s.write(this.payload, 0, this.payload.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
