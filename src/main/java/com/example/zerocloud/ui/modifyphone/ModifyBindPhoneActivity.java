/*
 * First screen for changing the bound phone: it shows the current number masked, asks the server
 * for a verification code and submits that code. Listener classes route clicks into
 * requestOldPhoneCode and bindNewPhone, which queue background tasks. Those tasks post their
 * results as messages to ModifyPhoneHandler, which runs the 60-second resend countdown and, on
 * success, opens SetBindPhoneActivity. The time of the last code request is kept in the shared
 * PrefStore, so the countdown carries over when the screen is left and reopened.
 */
package com.example.zerocloud.ui.modifyphone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.prot.message.EmptyResponse;
import com.example.zerocloud.prot.message.LabelPacket;
import com.example.zerocloud.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class ModifyBindPhoneActivity extends BaseActivity {

    /**
     * The handler is created with the activity on the main thread, so messages from background
     * tasks and from the timer are handled on the UI thread.
     */
    Handler handler = new ModifyPhoneHandler(this);
    private TextView oriPhoneView;
    private Button confirmButton, backButton;
    EditText vercodeInput;
    TextView getVercodeView;
    PrefStore userInfo;
    /**
     * These hold the last request objects that SendOldCodeCallback and SendNewCodeCallback built
     * and sent.
     */
    EmptyResponse oldPhoneRequest;
    LabelPacket newPhoneRequest;
    Timer countdownTimer;
    /**
     * Seconds left before another code may be requested; CountdownTask posts the value and then
     * decrements it, and stopCodeCountdown resets it to 60.
     */
    int remainingSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_bind_phone);

        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one ModifyPhoneHandler uses to open SetBindPhoneActivity, and
        // that screen returns RESULT_OK only after a successful bind, so this screen then closes
        // as well.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Drops any results or countdown ticks still queued, so none of them reach the views
            // of a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        userInfo = UILApplication.dataManager;
        oriPhoneView = (TextView) findViewById(R.id.modify_bindphone_oriphone);
        vercodeInput = (EditText) findViewById(R.id.modify_bindphone_vercode);
        getVercodeView = (TextView) findViewById(R.id.modify_bindphone_getVercode);
        confirmButton = (Button) findViewById(R.id.modify_bindphone_btn);
        backButton = (Button) findViewById(R.id.back);

        getVercodeView.setOnClickListener(new GetVercodeClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));

        // time to judge
        long getCodeTime = userInfo.getGetCodeTime();
        long currentTime = System.currentTimeMillis();
        // Seconds since the last code request: a request made 25 s ago gives 25, which leaves 35 s
        // on the countdown.
        int timeInterval = (int) ((currentTime - getCodeTime) / 1000);
        // A stored time of 0 means no request is pending, because ModifyPhoneHandler clears it
        // after a successful step.
        if (getCodeTime != 0 && timeInterval < 60) {
            remainingSeconds = 60 - timeInterval;
            getVercodeView.setEnabled(false);
            getVercodeView.setTextColor(getResources().getColor(R.color.gp_blue_bg_light));
            startCodeCountdown();
        }

        String userPhone = UILApplication.getInstance().sessionConfig.getSession().bindPhone;
        // Masks the middle of the number by keeping the first three characters and everything from
        // index 7, so an 11-digit number shows 3 digits, four stars, then the last 4.
        String phoneHead = userPhone.substring(0, 3);
        String phoneTail = userPhone.substring(7);
        String phoneStar = phoneHead + "****" + phoneTail;
        oriPhoneView.setText(phoneStar);
    }

    final void requestOldPhoneCode() {
        getVercodeView.setEnabled(false);
        getVercodeView.setTextColor(getResources().getColor(R.color.gp_blue_bg_light));
        // The get-code text stays disabled until ModifyPhoneHandler re-enables it, either at the
        // end of the countdown or at once on failure.
        connectionThread.addTask(new SendOldCodeCallback(this));
    }

    void bindNewPhone(String newVercode) {
        getVercodeView.setEnabled(false);
        getVercodeView.setTextColor(getResources().getColor(R.color.gp_blue_bg_light));
        // The dialog stays up until the handler receives message 1 or -1, and both of those
        // dismiss it.
        loadingDialog.setMessage(getString(R.string.gp_text_modifying));
        loadingDialog.show();
        confirmButton.setEnabled(false);
        connectionThread.addTask(new SendNewCodeCallback(this, newVercode));
    }

    final void startCodeCountdown() {
        getVercodeView.setEnabled(false);
        // Cancelling the old timer first means two timers never decrement remainingSeconds at the
        // same time.
        if (countdownTimer != null)
            countdownTimer.cancel();
        countdownTimer = new Timer();
        countdownTimer.schedule(new CountdownTask(), 0, 1000);// 每隔一秒更新
    }

    final void stopCodeCountdown() {
        if (countdownTimer != null)
            countdownTimer.cancel();
        // Resetting the counter makes the next countdown start from a full 60 seconds.
        remainingSeconds = 60;
    }

    final void enableCodeButtons() {
        confirmButton.setEnabled(true);
        getVercodeView.setTextColor(getResources().getColor(R.color.gp_blue_bg));
        getVercodeView.setText(getString(R.string.gp_getvercode));
        getVercodeView.setEnabled(true);
    }

    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 3;
            // The value is posted before it is decremented, so ticks starting from 60 carry 60,
            // 59, down to 1, and the tick carrying 0 ends the countdown in the handler.
            msg.arg1 = remainingSeconds--;
            handler.sendMessage(msg);
        }
    }
}
