package com.example.zerocloud.prot.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.junit.Test;

/** A file dealt over several parts in seeded chunks comes back whole from a second distributor. */
public class ChannelDistributorTest {

    @Test
    public void splitsOverPartsAndJoinsBack() {
        byte[] file = new byte[10_007];
        new Random(7).nextBytes(file);
        int parts = 3;
        ChannelDistributor split = new ChannelDistributor(1234, 1, 4, parts, file.length);
        ByteArrayOutputStream[] streams = new ByteArrayOutputStream[parts];
        for (int i = 0; i < parts; i++) streams[i] = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < file.length) {
            for (int c = 0; c < parts && pos < file.length; c++) {
                int n = split.nextChunk(c);
                streams[c].write(file, pos, n);
                pos += n;
            }
        }
        long sum = 0;
        for (int c = 0; c < parts; c++) {
            assertTrue(split.isComplete(c));
            assertEquals(split.getTarget(c), streams[c].size());
            sum += split.getTarget(c);
        }
        assertEquals(file.length, sum);
        assertEquals(3336, split.getTarget(0)); // the remainder goes to the first parts

        ChannelDistributor join = new ChannelDistributor(1234, 1, 4, parts, file.length);
        byte[][] data = new byte[parts][];
        int[] off = new int[parts];
        for (int c = 0; c < parts; c++) data[c] = streams[c].toByteArray();
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        while (back.size() < file.length) {
            for (int c = 0; c < parts; c++) {
                int n = join.nextChunk(c);
                back.write(data[c], off[c], n);
                off[c] += n;
            }
        }
        assertArrayEquals(file, back.toByteArray());
        assertEquals(0, join.nextChunk(0)); // a finished part hands out nothing more
    }
}
