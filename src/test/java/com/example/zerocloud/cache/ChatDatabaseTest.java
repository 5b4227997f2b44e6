package com.example.zerocloud.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.example.zerocloud.data.Chunk;
import com.example.zerocloud.data.TransferTask;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rows written to the local store read back with the same values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatDatabaseTest {

    private final ChatDatabase db = new ChatDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void storesAndReadsBackADownloadedFile() throws Exception {
        TransferTask task = new TransferTask();
        task.setStart(7L);          // user id
        task.setLength(0L);         // group id
        task.setPosition(1001L);    // file id
        task.setUrl("/sdcard/零知云盘/a.txt");
        task.setTotal(2048L);       // file length
        task.setSize(2000L);        // length before encryption
        task.setData(new byte[] { 1, 2, 3 });
        task.setStatus(1);
        db.insertNetFile(task);

        TransferTask read = db.getNetFile(1001L, null);
        assertNotNull(read);
        assertEquals("/sdcard/零知云盘/a.txt", read.getUrl());
        assertEquals(2048L, read.getTotal());
        assertEquals(2000L, read.getSize());
        assertEquals(1, read.getStatus());
        assertArrayEquals(new byte[] { 1, 2, 3 }, read.getData());
        assertEquals(1001L, db.getNetFile(0L, "/sdcard/零知云盘/a.txt").getPosition());

        List<TransferTask> encrypted = db.getNetFilesBySafeState(1);
        assertEquals(1, encrypted.size());
        db.deleteNetFile(7L, 1001L);
        assertNull(db.getNetFile(1001L, null));
    }

    @Test
    public void storesThumbnailsAndUnreadCounts() throws Exception {
        assertFalse(db.hasThumbnail(55L));
        db.insertThumbnail(new Chunk(7L, 3L, 55L, 4L, new byte[] { 4, 5, 6, 7 }));
        assertTrue(db.hasThumbnail(55L));
        Chunk chunk = db.getThumbnail(55L);
        assertEquals(4L, chunk.getTotalChunks());
        assertArrayEquals(new byte[] { 4, 5, 6, 7 }, chunk.getData());

        db.updateGroupUnreadCount(3L, 5);
        assertEquals(5, db.getGroupUnreadCount(3L));
        assertEquals(0, db.getGroupUnreadCount(4L));
    }
}
