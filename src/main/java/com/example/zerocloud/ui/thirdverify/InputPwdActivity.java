/*
 * Collects a certificate password and starts login on the shared connection thread. A blank entry
 * only shows a toast; otherwise login shows the loading dialog and queues a verification task. The
 * other public methods each queue one more task (session check, load, head fetch, init), and
 * goToMain opens the main screen and closes this one. Configuration, database and session context
 * come from application-wide singletons, bound once in onCreate.
 */
package com.example.zerocloud.ui.thirdverify;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.message.KeyedBlobPacket;
import com.example.zerocloud.prot.message.TimestampPacket;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;

public class InputPwdActivity extends BaseActivity implements View.OnClickListener {

    public KeyedBlobPacket verifyInfo;
    public static Bitmap cachedBitmap;
    /**
     * onDestroy removes this handler's pending messages, so none still queued are handled after
     * the activity is gone.
     */
    Handler handler = new InputPwdHandler(this);

    private ProtocolClient cerContext;
    PrefStore appConfig;
    ChatDatabase appInfo;
    TimestampPacket session;

    String inputPwd;

    private Button backButton;
    private TextView okView;
    private EditText newPwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_inputpwd);
        bindInputPwdViews();
    }

    private void bindInputPwdViews() {
        // 使用全局变量存放 配置信息
        appConfig = UILApplication.dataManager;
        appInfo = UILApplication.database;
        // 使用全局变量存放身份信息
        cerContext = UILApplication.getInstance().sessionConfig;

        backButton = (Button) findViewById(R.id.back);
        okView = (TextView) findViewById(R.id.ok);
        newPwdInput = (EditText) findViewById(R.id.resetpwd_nPwd);

        backButton.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                submitInputPwd();
                break;

            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    private void submitInputPwd() {
        inputPwd = newPwdInput.getText().toString();

        // Whitespace-only input such as "   " counts as empty; a non-blank value is kept untrimmed
        // in inputPwd.
        if (inputPwd == null || "".equals(inputPwd.trim())) {
            ToastUtil.showToast(this, getString(R.string.gp_pwddetail_inputpwd));
        } else {
            // deviceId, inherited from the base activity, is passed as the otp argument; the typed
            // password stays in the inputPwd field rather than being passed.
            login(deviceId, false);
        }
    }

    public void login(String otp, boolean isFromSelect) {
        // The dialog is shown before queueing so it covers the whole time the task is pending.
        loadingDialog.setMessage(getString(R.string.gp_text_loginning));
        loadingDialog.show();
        connectionThread.addTask(new PwdVerifyTask(this, otp, isFromSelect));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Dropping all pending callbacks stops queued results from touching the views of a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void startSessionChecks() {
        Logger.logDebug("data", "connect");
        connectionThread.addTask(new InputPwdCheckTask(this));
    }

    public void createSession(long update) {
        // session is assigned before the task is queued, so it is already set whenever the load
        // task runs.
        session = new TimestampPacket(update);
        connectionThread.addTask(new InputPwdLoadTask(this));
    }

    public void fetchUserHead() {
        connectionThread.addTask(new InputPwdFetchTask(this));
    }

    public void startFetchInit() {
        connectionThread.addTask(new InputPwdInitTask(this));
    }

    /**
     * Calling finish after starting the main screen keeps this screen off the back stack.
     */
    final void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        applySlideAnimation();
        finish();
    }
}
