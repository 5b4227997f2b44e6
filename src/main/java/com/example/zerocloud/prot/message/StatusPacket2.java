/*
 * Sends a single byte, the ordinal of the ChatTarget passed in; serialize fills payload and
 * onProgress writes it.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.constants.ChatTarget;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

public class StatusPacket2 extends Packet implements ProgressCallback {
    public StatusPacket2(ChatTarget mode) {
        this.mode = mode;
    }

    private ChatTarget mode;

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        // The ordinal, not the name, goes on the wire, so reordering the ChatTarget constants
        // changes what is sent.
        s.write(this.mode.ordinal());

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
