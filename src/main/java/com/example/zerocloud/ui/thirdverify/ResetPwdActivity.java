/*
 * Lets the user change the certificate password for an account passed in by intent, along with the
 * certificate bytes and a uuid. Input is checked in a fixed order, and the first failure is shown
 * as a toast; a valid form queues ResetPwdTask on the shared connection thread.
 * showPwdChangedDialog builds a styled notice once and reuses it. The login and session methods
 * each queue one task on the same thread. A permission result with request code 0 either retries
 * login or shows the permission dialog.
 */
package com.example.zerocloud.ui.thirdverify;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import com.example.zerocloud.prot.message.TokenPacket;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

    public KeyedBlobPacket verifyInfo;
    public static Bitmap cachedBitmap;
    Handler handler = new ResetPwdHandler(this);

    ProtocolClient cerContext;
    PrefStore appConfig;
    ChatDatabase appInfo;
    TokenPacket sessionInfo;
    TimestampPacket session;

    /**
     * The certificate bytes and uuid come from the "cer" and "uuid" extras; either is null when
     * the starter omits it.
     */
    byte[] certificate;
    String uuid;
    String account;

    String currentPwd;
    String newPwd;
    private String confirmPwd;
    String hint;
    /**
     * Created lazily by showPwdChangedDialog and kept for reuse, together with dialogView and the
     * four dialog text views below.
     */
    Dialog dialog;
    private Button backButton;
    View dialogView;
    private TextView resetButton;
    private TextView accountView;
    private EditText currentPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private EditText hintInput;


    // 弹窗
    TextView dialogOkView;
    TextView dialogContentView;
    TextView dialogTitleView;
    TextView dialogContentView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);
        bindResetPwdViews();

        // Extras are read after binding, because accountView must exist before the account is
        // shown.
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        certificate = intent.getByteArrayExtra("cer");
        uuid = intent.getStringExtra("uuid");

        accountView.setText(account);
    }

    private void bindResetPwdViews() {
        // 使用全局变量存放身份信息
        cerContext = UILApplication.getInstance().sessionConfig;
        // 使用全局变量存放 配置信息
        appConfig = UILApplication.dataManager;
        appInfo = UILApplication.database;

        // 控件初始化
        backButton = (Button) findViewById(R.id.back);
        resetButton = (TextView) findViewById(R.id.reset);
        accountView = (TextView) findViewById(R.id.resetpwd_id);
        currentPwdInput = (EditText) findViewById(R.id.resetpwd_cPwd);
        newPwdInput = (EditText) findViewById(R.id.resetpwd_nPwd);
        confirmPwdInput = (EditText) findViewById(R.id.resetpwd_nPwd2);
        hintInput = (EditText) findViewById(R.id.resetpwd_hint);

        backButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                validateAndResetPwd();
                break;

            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    private void validateAndResetPwd() {
        currentPwd = currentPwdInput.getText().toString();
        newPwd = newPwdInput.getText().toString();
        confirmPwd = confirmPwdInput.getText().toString();
        hint = hintInput.getText().toString();

        // The first failing check wins. For example, a current password of "abc1234" (7 chars)
        // fails here, while "abcd1234" with new and confirm set to "12345678" and a blank hint
        // reaches the hint toast. Lengths count untrimmed characters.
        if (currentPwd == null || "".equals(currentPwd.trim()) || currentPwd.length() < 8) {
            ToastUtil.showToast(this, getString(R.string.gp_toast_cerpwd_len_short));
        } else if (newPwd == null || "".equals(newPwd.trim())) {
            ToastUtil.showToast(this, getString(R.string.gp_toast_input_newpwd));
        } else if (confirmPwd == null || "".equals(confirmPwd.trim())) {
            ToastUtil.showToast(this, getString(R.string.gp_toast_confirm_newpwd));
        } else if (newPwd.length() < 8) {
            ToastUtil.showToast(this, getString(R.string.gp_toast_pwd_atleast8));
        } else if (hint == null || "".equals(hint.trim())) {
            ToastUtil.showToast(this, getString(R.string.gp_toast_input_hint));
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtil.showToast(this, getString(R.string.gp_toast_pwd_notmatch));
        } else {
            resetPwd();
        }
    }

    private void resetPwd() {
        // Unlike login, no loading dialog is shown here before the task is queued.
        connectionThread.addTask(new ResetPwdTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showPwdChangedDialog() {
        // The dialog is built only on the first call; later calls reuse the same dialog and its
        // text, so a later change in isShowing does not change the message.
        if (null == dialog) {
            dialog = new Dialog(this, R.style.FullHeightDialog);
            // Outside taps do not close the dialog.
            dialog.setCanceledOnTouchOutside(false);

            dialogView = View.inflate(this, R.layout.dialog_default, null);
            dialog.setContentView(dialogView);

            dialogContentView = (TextView) dialogView.findViewById(R.id.dialog_default_content);
            dialogTitleView = (TextView) dialogView.findViewById(R.id.dialog_default_content1);
            dialogContentView2 = (TextView) dialogView.findViewById(R.id.dialog_default_content2);
            dialogOkView = (TextView) dialogView.findViewById(R.id.dialog_default_ok);

            // Each fragment is wrapped in a blue font tag so Html.fromHtml colours it inside the
            // formatted text.
            String one = "<font color='#4B9FFA' >" + getString(R.string.gp_second_cerpwd) + "</font>";
            String cer = "<font color='#4B9FFA'>" + getString(R.string.gp_cer) + "</font>";
            String pwd;
            // Only the pwd label differs between the two branches.
            if (UILApplication.isShowing) {
                pwd = "<font color='#4B9FFA'>" + getString(R.string.gp_second_twopwd) + "</font>";
                // Six arguments fill the format string in the order one, cer, cer, pwd, one, pwd;
                // a string with more specifiers than that would throw at format time.
                String res = String.format(getString(R.string.gp_second_protect), one, cer, cer, pwd, one, pwd);
                dialogTitleView.setText(Html.fromHtml(res));
            } else {
                pwd = "<font color='#4B9FFA'>" + getString(R.string.gp_second_logpwd) + "</font>";
                String res = String.format(getString(R.string.gp_second_protect), one, cer, cer, pwd, one, pwd);
                dialogTitleView.setText(Html.fromHtml(res));
            }

            // The ok view's listener is attached once, together with the dialog.
            dialogOkView.setOnClickListener(new ResetPwdClickListener(this));
        }
        dialog.show();
    }

    public void login(String otp, boolean isFromSelect) {
        loadingDialog.setMessage(getString(R.string.gp_text_loginning));
        // The loading dialog is shown before the submit task is queued, so it stays up while the
        // task is pending.
        loadingDialog.show();
        connectionThread.addTask(new ResetPwdSubmitTask(this, otp, isFromSelect));
    }

    public void startSessionChecks() {
        Logger.logDebug("data", "connect");
        connectionThread.addTask(new ResetPwdQueryTask(this));
    }

    public void createSession(long update) {
        // session is assigned before the fetch task is queued.
        session = new TimestampPacket(update);
        connectionThread.addTask(new ResetPwdFetchTask(this));
    }

    public void fetchUserHead() {
        connectionThread.addTask(new ResetPwdLoadTask(this));
    }

    public void startFetchInit() {
        connectionThread.addTask(new ResetPwdStatusTask(this));
    }

    final void goToMain() {
        // Calling finish after starting the main screen removes this one from the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        applySlideAnimation();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    private void handlePermissionResult(int requestCode, int[] grantResults) {
        // Only request code 0 is handled; other codes are ignored. A grant retries login with
        // deviceId, and a denial or empty results show the permission dialog.
        if (requestCode == 0) {
            // An interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                login(deviceId, false);
            } else {
                showPermissionDialog();
            }
        }
    }
}
