/*
 * Splits a total count across channels and hands out pseudo-random chunk sizes per channel until
 * each channel's share is used up. The constructor sets each channel's target and fills a
 * 256-entry step table; nextChunk walks that table while tracking what was emitted, and isComplete
 * reports when the target is reached.
 */
package com.example.zerocloud.prot.crypto;

import com.example.zerocloud.utils.FormatUtil;

import java.lang.reflect.Array;

public class ChannelDistributor {
    private int[][] tables = (int[][]) null;

    private byte[] cursors;

    private long[] targets;

    private long[] emitted;

    public int seed;

    public int minStep;

    public int maxStep;

    public int channels;

    public long total;

    public ChannelDistributor(int seed, int minStep, int maxStep, int channels, long total) {
        this.seed = seed;
        this.minStep = minStep;
        this.maxStep = maxStep;
        this.channels = channels;
        this.total = total;
        targets = new long[channels];
        emitted = new long[channels];
        this.tables = (int[][]) Array.newInstance(int.class, new int[] { channels, 256 });
        cursors = new byte[channels];
        long remainder = total % channels;
        long baseCount = total / channels;
        for (int channelIndex = 0; channelIndex < channels; channelIndex++) {
            targets[channelIndex] = baseCount;
            // Seeding with seed plus the channel index gives each channel its own reproducible
            // table of steps from minStep up to maxStep - 1.
            SubtractiveRandom random = new SubtractiveRandom(seed + channelIndex);
            for (int cellIndex = 0; cellIndex < 256; cellIndex++)
                tables[channelIndex][cellIndex] = random.nextInt(minStep, maxStep);
        }
        // The remainder goes to the lowest channels: a total of 10 over 3 channels gives targets
        // 4, 3, 3.
        for (int i = 0; i < remainder; i++)
            targets[i] = targets[i] + 1L;
    }

    public int nextChunk(int channel) {
        // The masked byte cursor cycles through all 256 cells, so the steps repeat every 256
        // calls.
        long value = tables[channel][cursors[channel]++ & 0xFF];
        long left = targets[channel] - emitted[channel];
        // Caps the step at what is left, so the last chunk is trimmed and a finished channel
        // yields 0.
        if (left >= value)
            left = value;
        emitted[channel] += left;
        return (int)left;
    }

    public long getTarget(int channel) {
        return targets[channel];
    }

    public boolean isComplete(int channel) {
        return (targets[channel] == emitted[channel]);
    }

    public int getChannels() {
        return channels;
    }

    public double getProgress(int channel) {
        return FormatUtil.percentage(getTarget(channel), total);
    }
}
