/*
 * Second screen for changing the bound phone: the user enters a new number, requests a code for it
 * and submits the code. Listener classes call requestVercode and verifyAndBind, which queue
 * background tasks, and their results, along with the timer's ticks, arrive as messages at
 * SetBindPhoneHandler. The code-request time comes from the same PrefStore entry the first screen
 * uses. A successful bind returns RESULT_OK, so ModifyBindPhoneActivity closes too.
 */
package com.example.zerocloud.ui.modifyphone;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.prot.message.NamePacket2;
import com.example.zerocloud.prot.message.TextRequest;
import com.example.zerocloud.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class SetBindPhoneActivity extends BaseActivity {

    Handler handler = new SetBindPhoneHandler(this);

    private Button confirmButton, backButton;
    EditText phoneInput;
    EditText vercodeInput;
    TextView getVercodeView;

    PrefStore userInfo;

    /**
     * The number last submitted through PhoneSubmitClickListener, saved as the bound phone when
     * the bind succeeds.
     */
    String phoneNumber;
    TextRequest phoneRequest;
    NamePacket2 verifyRequest;

    Timer countdownTimer;
    /**
     * Seconds left on the resend countdown; CountdownTask posts the value and then decrements it.
     */
    int remainingSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Clears queued results and ticks so they are not handled after the screen is gone.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        userInfo = UILApplication.dataManager;
        phoneInput = (EditText) findViewById(R.id.bind_phone_number);
        vercodeInput = (EditText) findViewById(R.id.bind_phone_vercode);
        getVercodeView = (TextView) findViewById(R.id.bind_phone_getVercode);
        confirmButton = (Button) findViewById(R.id.bind_phone_btn);
        backButton = (Button) findViewById(R.id.back);

        getVercodeView.setOnClickListener(new PhoneSubmitClickListener(this));
        confirmButton.setOnClickListener(new CodeSubmitClickListener(this));
        backButton.setOnClickListener(new SetBackClickListener(this));

        // time to judge
        long getCodeTime = userInfo.getGetCodeTime();
        long currentTime = System.currentTimeMillis();
        // A code requested 40 s ago gives 40 here and leaves 20 s to count down; a stored time of
        // 0 means no request is pending.
        int timeInterval = (int) ((currentTime - getCodeTime) / 1000);
        if (getCodeTime != 0 && timeInterval < 60) {
            remainingSeconds = 60 - timeInterval;
            getVercodeView.setEnabled(false);
            getVercodeView.setTextColor(getResources().getColor(R.color.gp_blue_bg_light));
            startCodeCountdown();
        }
    }

    void requestVercode(String phone) {
        getVercodeView.setEnabled(false);
        getVercodeView.setTextColor(getResources().getColor(R.color.gp_blue_bg_light));
        // The link stays disabled until SetBindPhoneHandler re-enables it, either after the
        // countdown or on failure.
        connectionThread.addTask(new SendPhoneCodeCallback(this, phone));
    }

    void verifyAndBind(String code) {
        getVercodeView.setEnabled(false);
        getVercodeView.setTextColor(getResources().getColor(R.color.gp_blue_bg_light));
        loadingDialog.setMessage(getString(R.string.gp_text_modifying));
        loadingDialog.show();
        // enableCodeButtons turns the confirm button back on when a failure arrives.
        confirmButton.setEnabled(false);
        connectionThread.addTask(new VerifyNewPhoneCallback(this, code));
    }

    final void startCodeCountdown() {
        getVercodeView.setEnabled(false);
        // Cancelling first means a restart never leaves two timers ticking.
        if (countdownTimer != null)
            countdownTimer.cancel();
        countdownTimer = new Timer();
        countdownTimer.schedule(new CountdownTask(), 0, 1000);
    }

    final void stopCodeCountdown() {
        if (countdownTimer != null)
            countdownTimer.cancel();
        // Resetting to 60 makes the next request count down from the full wait.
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
            // The value is posted and then decremented, so ticks run 60 down to 1, and the tick
            // carrying 0 stops the timer in the handler.
            msg.arg1 = remainingSeconds--;
            handler.sendMessage(msg);
        }
    }
}
