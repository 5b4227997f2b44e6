/*
 * Builds an entry request of id, UTF-8 name, an int type and trailing raw username bytes.
 * serialize stores it in payload, which onProgress sends.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EntryPacket extends Packet implements ProgressCallback {
    public EntryPacket(long id, String name, int type2, byte[] username) {
        this.id = id;
        this.name = name;
        this.type2 = type2;
        this.username = username;
    }

    private long id;
    private String name;
    private int type2;
    private byte[] username;

    public byte[] serialize() {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        try {
            s.write(ByteUtils.longToBytes(this.id));
            byte[] str = this.name.getBytes("UTF-8");
            // The single length byte holds the low 8 bits of the UTF-8 byte count.
            s.write(str.length);
            s.write(str);
            s.write(ByteUtils.intToBytes(this.type2));
            // username has no length prefix and runs to the end of the payload, so it has to stay
            // the last field.
            s.write(this.username);
        } catch (IOException e) {
            // On a write error the partial buffer is still stored and returned.
            e.printStackTrace();
        }
        this.payload = s.toByteArray();
        return this.payload;
    }

    @Override
    public void onProgress(EncryptingOutputStream s) throws Exception {
        try {
            // Although declared to throw, this method catches and prints write errors itself.
            s.write(this.payload, 0, this.payload.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
