/*
 * Polls a MediaRecorder's peak amplitude on its own thread about every 100 ms, turns it into
 * decibels and buckets that into levels 1 to 7. A level is posted to the given Handler as the
 * message's what value only when it differs from the last one posted, so repeats never reach the
 * UI thread. The loop runs until requestStop clears the running flag.
 */
package com.example.zerocloud.ui.audioRecord;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

public class AmplitudeMonitor extends Thread {

    boolean running = true;
    double level;
    /**
     * Starts at 0, which toLevel never returns, so the first nonzero sample always posts a level.
     */
    int lastLevel;
    MediaRecorder recorder;
    Handler handler;
    final int amplitudeScale = 100;
    final int levelLimit = 100;

    public AmplitudeMonitor(MediaRecorder recorder, Handler handler) {
        this.recorder = recorder;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        while (running) {
            try {
                sampleAmplitude();
                // Any exception, including an interrupt during sleep, is printed and the loop
                // carries on; only the running flag ends it.
                sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sampleAmplitude() {
        if (recorder != null) {
            // getMaxAmplitude reports the peak since the previous call. Example: a peak of 1000
            // gives 10, so 20 * log10(10) = 20 dB, which toLevel maps to 3; peaks of 100 or less
            // leave db at 0 and are skipped below.
            double levelSample = ((double) recorder.getMaxAmplitude() / amplitudeScale);
            double db = 0;
            if (levelSample > 1) {
                db = 20 * Math.log10(levelSample);
            }
            if (db != level && db != 0) {
                level = db;
                if (lastLevel != toLevel(level)) {
                    lastLevel = toLevel(level);
                    Message msg = new Message();
                    msg.what = lastLevel;
                    handler.sendMessageDelayed(msg, 100);
                }
            }
        }
    }

    /**
     * Bands are 8 dB wide from 12 up: below 12 gives 1, 52 and above gives 7.
     */
    private int toLevel(double level) {
        int db;
        if (level >= 0 && level < 12) {
            db = 1;
        } else if (level >= 12 && level < 20) {
            db = 2;
        } else if (level >= 20 && level < 28) {
            db = 3;
        } else if (level >= 28 && level < 36) {
            db = 4;
        } else if (level >= 36 && level < 44) {
            db = 5;
        } else if (level >= 44 && level < 52) {
            db = 6;
        } else {
            db = 7;
        }
        return db;
    }

    public void requestStop() {
        running = false;
    }

}
