/*
 * Sends a whole file's contents, read into memory when serialize runs, prefixed by their length
 * encoded with ByteUtils.intToBytes.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.utils.FileUtils;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class FilePacket extends Packet implements ProgressCallback {

    File file;

    public FilePacket(File file) {
        this.file = file;
    }

    public byte[] serialize(){
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        // The file is read at serialize time, so later changes to it are not sent, and the whole
        // file is held in memory.
        byte[] data = FileUtils.readBytes(this.file);
        try {
            s.write(ByteUtils.intToBytes(data.length));
            s.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.payload = s.toByteArray();
        return this.payload;
    }

    @Override
    public void onProgress(EncryptingOutputStream s) throws Exception {
        // There is no catch here: write failures propagate to the caller, unlike most packets in
        // this package.
        s.write(this.payload, 0, this.payload.length);
    }
}
