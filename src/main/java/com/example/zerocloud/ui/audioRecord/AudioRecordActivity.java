/*
 * Records microphone audio to a file under UILApplication.recordDir and hands its path back to the
 * calling screen. The start button toggles between startRecording, which builds a MediaRecorder
 * and starts an AmplitudeMonitor thread and a once-a-second Timer, and stopRecording, which
 * releases the recorder and stops the monitor before the rename dialog opens. Both background
 * threads reach the UI only through the shared RecordLevelHandler. While recording, pausing the
 * screen posts a notification that resuming removes, and back, upload, back press and destroy each
 * stop an active recording first.
 */
package com.example.zerocloud.ui.audioRecord;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.ui.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used for both notify and cancel, so cancel removes exactly the notification this screen
     * posted.
     */
    private final int NOTIFICATION_ID = 99;
    private boolean notificationShown = false;
    Timer durationTimer;
    NotificationManager notificationManager;
    /**
     * True only after startRecording succeeded and until stopRecording runs; it decides what the
     * start button does, whether a notification is posted and whether cleanup paths stop the
     * recorder.
     */
    boolean recording = false;
    MediaRecorder recorder;
    /**
     * Bare name without folder or extension; it fills the rename dialog and RenameOkListener
     * compares the typed name against it.
     */
    String fileName;
    /**
     * Full path built by buildFilePath; returned to the caller in the "filePath" extra and
     * rewritten when the recording is renamed.
     */
    String filePath;
    /**
     * Written by the timer thread and read by the handler to draw the elapsed time.
     */
    long elapsedMillis;
    /**
     * Created together with the activity, so it is bound to the main looper and its handleMessage
     * runs on the UI thread even when the monitor and timer threads post to it.
     */
    Handler handler = new RecordLevelHandler(this);
    ImageView levelImage;
    AmplitudeMonitor levelMonitor;
    TextView timeLabel;
    Button startButton;

    Dialog renameDialog;
    View renameDialogView = null;
    EditText renameInput;
    ImageView renameClearButton;
    TextView renameOkButton;
    TextView renameCancelButton;
    TextView backButton;
    TextView uploadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audiorecord);
        initRecordViews();

        // 请求麦克风访问权限
        requestAudioPermission();
    }

    private void initRecordViews() {

        backButton = (TextView) findViewById(R.id.back);
        uploadButton = (TextView) findViewById(R.id.audio_upload);
        levelImage = (ImageView) findViewById(R.id.audio_image);
        timeLabel = (TextView) findViewById(R.id.audio_timelong);
        startButton = (Button) findViewById(R.id.audio_start);
        backButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        // 初始化存储目录
        File recordFolder = new File(UILApplication.recordDir);
        boolean folderExists = recordFolder.exists();
        // mkdirs also creates any missing parent folders, so later setOutputFile has a place to
        // write.
        if (!folderExists) recordFolder.mkdirs();
    }

    private void startLevelMonitor() {
        // A new thread per recording is required because a Thread cannot be started twice, and it
        // must come after the recorder exists since the monitor keeps the reference it is given.
        levelMonitor = new AmplitudeMonitor(recorder, handler);
        levelMonitor.start();
    }

    /**
     * Returns false when prepare fails, in which case the recorder is released and nulled, or when
     * no file appears after start; onClick treats false by showing the permission dialog.
     */
    private boolean startRecording() {
        boolean isStarted = true;
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then file and encoder, then
        // prepare before start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        // The current time in milliseconds makes each recording's default name differ from earlier
        // ones.
        fileName = "gp" + System.currentTimeMillis();
        buildFilePath(fileName);
        recorder.setOutputFile(filePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("audio", "prepare() failed");
            recorder.release();
            recorder = null;
            return false;
        }
        recorder.start();
        File file = new File(filePath);
        // The file's presence is the only sign checked that the recorder really began writing.
        boolean fileExited = file.exists();
        if (!fileExited) {
            isStarted = false;
        } else {
            // 启动音量检测线程
            startLevelMonitor();
            Log.e("audio","start record");
            recording = true;
            startButton.setText(getString(R.string.gp_text_stoprecord));
            // 修改停止按钮颜色
            startButton.setBackgroundResource(R.drawable.btnred_selector_);
        }
        return isStarted;
    }

    /**
     * Produces recordDir + "/" + name + ".wav" and overwrites filePath, so callers needing the old
     * path must save it first.
     */
    public void buildFilePath(String fileName) {
        filePath = UILApplication.recordDir + "/" + fileName + ".wav";
    }

    private void stopRecording() {
        try {
            // stop, reset and release share one try, so if stop throws the rest is skipped, yet
            // the monitor is still stopped and recording is cleared below.
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 结束录制后的操作
        stopLevelMonitor();
        recording = false;
        Log.e("audio","stop record");
    }

    private void stopLevelMonitor() {

        try {
            // 停止檢測監聽
            levelMonitor.requestStop();
            // 重置音量圖標
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Each step has its own try so a failed stop still lets the timer be cancelled and
                // finish run.
                if (recording) {
                    try {
                        stopRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        cancelDurationTimer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.finish();
                break;
            case R.id.audio_upload:
                if (recording) {
                    stopRecording();
                    cancelDurationTimer();
                }
                // filePath stays null until a recording has started, so upload does nothing before
                // that.
                if (filePath != null) {
                    Intent i = new Intent();
                    i.putExtra("filePath", filePath);
                    setResult(RESULT_OK, i);
                    this.finish();
                }
                break;
            case R.id.audio_start:
                // Nothing is done unless requestAudioPermission returns true.
                if (requestAudioPermission()) {
                    if (recording) {
                        // The button is disabled and greyed before stopping, so one click ends the
                        // recording and opens the rename dialog.
                        startButton.setEnabled(false);
                        startButton.setBackgroundResource(R.drawable.rbutton_grey2);
                        startButton.setText(getString(R.string.gp_text_recordcomplete));
                        // 录制结束
                        stopRecording();
                        cancelDurationTimer();
                        showRenameDialog();

                    } else {
                        boolean isStarted = startRecording();
                        if (isStarted) {
                            // 开启计时器
                            startTimer();
                            // 通知扫描器
                            notifyMediaScanner();
                        } else {
                            showPermissionDialog();
                        }
                    }
                }
            default:
                break;
        }
    }

    // 计时器
    private void startTimer() {
        if (durationTimer == null)
            durationTimer = new Timer();
        // First tick after 1 s, then every second; an existing Timer is reused.
        durationTimer.schedule(new ElapsedTimerTask(), 1000, 1000);
    }

    private class ElapsedTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's thread and only bumps the counter, leaving the label update to
            // message 8 on the UI thread; after 65 ticks elapsedMillis is 65000.
            elapsedMillis += 1000;
            handler.sendEmptyMessage(8);
        }
    }

    private void cancelDurationTimer() {
        if (durationTimer != null) {
            // Stops future ticks; the field keeps the cancelled Timer.
            durationTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, and the recorder and timer are still stopped afterwards.
        super.onBackPressed();
        if (recording) {
            try {
                stopRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cancelDurationTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知系統service，扫描添加录制的文件
     */
    final void notifyMediaScanner() {
        // 通知系统重新刷新SD卡图库
        try {
            IntentFilter iFilter = new IntentFilter(
                    Intent.ACTION_MEDIA_SCANNER_STARTED);
            iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            iFilter.addDataScheme("file");
            // Sends ACTION_MEDIA_MOUNTED with a file URI for the recording; only if sending throws
            // does it fall back to MediaScannerConnection.scanFile on that single path. The rename
            // listeners call it after a rename, so the final path is the one indexed.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + filePath)));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                MediaScannerConnection.scanFile(this, new String[]{filePath}, null, null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private void showRenameDialog() {
        // The dialog, its views and listeners are built once and reused; each show refills the
        // field with the current fileName.
        if (renameDialog == null) {
            renameDialogView = View.inflate(this, R.layout.dialog_rename, null);
            renameDialog = new Dialog(this, R.style.FullHeightDialog);
            renameDialog.setContentView(renameDialogView);

            renameInput = (EditText) renameDialogView.findViewById(R.id.dialog_rename_et);
            renameClearButton = (ImageView) renameDialogView.findViewById(R.id.dialog_rename_clear);
            renameOkButton = (TextView) renameDialogView.findViewById(R.id.dialog_rename_ok);
            renameCancelButton = (TextView) renameDialogView.findViewById(R.id.dialog_rename_cancel);
            renameInput.requestFocus();
            renameClearButton.setOnClickListener(new ClearTextListener(this));
            renameOkButton.setOnClickListener(new RenameOkListener(this));
            renameCancelButton.setOnClickListener(new RenameCancelListener(this));
        }
        renameInput.setText(fileName);
        renameDialog.show();
        BaseActivity.scheduleDelayedTask(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        showRecordingNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cancelRecordingNotification();
    }

    private void showRecordingNotification() {
        if (recording) {
            // Tapping the notification reopens this activity; FLAG_UPDATE_CURRENT updates an
            // existing PendingIntent for the same request code instead of adding another.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), AudioRecordActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            long when = System.currentTimeMillis();
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.icon);
            Notification noti = builder.build();
            noti.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            builder.setAutoCancel(true);
            builder.setWhen(when);
            builder.setContentText("正在录音...");
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentIntent(contentIntent);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The posted notification is a fresh build from the builder after the text, time and
            // intent were set.
            notificationManager.notify(NOTIFICATION_ID, builder.build());
            notificationShown = true;
        }
    }

    private void cancelRecordingNotification() {
        // The flag keeps onResume from calling cancel when nothing was posted and
        // notificationManager may still be null.
        if (notificationShown) {
            notificationManager.cancel(NOTIFICATION_ID);
            notificationShown = false;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (recording) {
                stopRecording();
                cancelDurationTimer();
            }
            // Drops pending level and timer messages so none touch views after the activity is
            // gone.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    private void handlePermissionResult(int requestCode, int[] grantResults) {
        // Only request code 6 is handled; a denied first permission shows the dialog, and an empty
        // result array does nothing.
        switch (requestCode) {
            case 6:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog();
                }
                break;
            default:
                break;
        }
    }


}
