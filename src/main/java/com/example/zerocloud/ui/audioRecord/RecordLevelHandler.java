/*
 * Applies messages from the recording threads to the screen on the activity's looper: what values
 * 1 to 7 pick the matching microphone image, 8 redraws the elapsed time, and other values are
 * ignored. Keeping view updates here means the monitor and timer threads never touch views
 * themselves.
 */
package com.example.zerocloud.ui.audioRecord;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.FormatUtil;

class RecordLevelHandler extends Handler {
    private final AudioRecordActivity activity;

    RecordLevelHandler(AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Besides coming from the monitor, 1 is what stopLevelMonitor sends to reset the image
            // when recording stops.
            case 1:
                activity.levelImage.setImageResource(R.drawable.mic_1);
                Log.w("level", "levle=1");
                break;
            case 2:
                activity.levelImage.setImageResource(R.drawable.mic_2);
                Log.w("level", "    levle=2");
                break;
            case 3:
                activity.levelImage.setImageResource(R.drawable.mic_3);
                Log.w("level", "levle=3");
                break;
            case 4:
                activity.levelImage.setImageResource(R.drawable.mic_4);
                Log.w("level", "    levle=4");
                break;
            case 5:
                activity.levelImage.setImageResource(R.drawable.mic_5);
                Log.w("level", "levle=5");
                break;
            case 6:
                activity.levelImage.setImageResource(R.drawable.mic_6);
                Log.w("level", "    levle=6");
                break;
            case 7:
                activity.levelImage.setImageResource(R.drawable.mic_7);
                Log.w("level", "    levle=7");
                break;
            case 8:
                // elapsedMillis is cut to whole seconds before formatting, so 65000 ms becomes 65.
                activity.timeLabel.setText(FormatUtil.formatDuration((int) (activity.elapsedMillis / 1000)));
                break;
            default:
                break;
        }

    }
}
