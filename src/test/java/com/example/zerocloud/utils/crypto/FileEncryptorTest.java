package com.example.zerocloud.utils.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.prot.upload.ProtocolClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A local file encrypted in place does not decrypt with another key, and stays as it was. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileEncryptorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static ProtocolClient clientWithKey(String key) {
        ProtocolClient client = new ProtocolClient();
        client.privateKey = key.getBytes(StandardCharsets.UTF_8);
        return client;
    }

    @Test
    public void wrongKeyDoesNotDecrypt() throws Exception {
        File file = tmp.newFile("photo.jpg");
        Files.write(file.toPath(), new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 });
        TransferTask task = new TransferTask();
        task.setUrl(file.getPath());
        assertTrue(FileEncryptor.encrypt(task, clientWithKey("right")));
        byte[] encrypted = Files.readAllBytes(file.toPath());

        assertFalse(FileEncryptor.decrypt(task, clientWithKey("wrong")));
        assertArrayEquals(encrypted, Files.readAllBytes(file.toPath()));
    }
}
