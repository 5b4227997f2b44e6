package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LabelPacket extends Packet implements ProgressCallback {
    private String text;

    public LabelPacket(String text) {
        this.text = text;
    }

    /**
     * The prefix is a single byte holding the low 8 bits of the encoded byte length. The text
     * follows as getBytes() output in the platform default charset.
     */
    public byte[] serialize() {
        ByteArrayOutputStream s = new ByteArrayOutputStream();

        byte[] bytes = text.getBytes();
        s.write(bytes.length);
        try {
            s.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.payload = s.toByteArray();
        return this.payload;
    }

    @Override
    public void onProgress(EncryptingOutputStream s) throws Exception {
        try {
            s.write(this.payload, 0, this.payload.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
