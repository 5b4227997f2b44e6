/*
 * Sets a second password with a hint and, on submit, queues SetPwdSubmitTask on the shared
 * connection thread behind a loading dialog. Checks run in order, and the first failure is shown
 * as a toast. openOutputCer moves on to the export screen, reports RESULT_OK to the starter and
 * closes this screen. Configuration, database and session context come from application singletons
 * bound in onCreate.
 */
package com.example.zerocloud.ui.thirdverify;

import android.content.Intent;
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
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.ToastUtil;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onDestroy clears this handler's pending messages so none reach a destroyed activity.
     */
    Handler handler = new SetPwdHandler(this);

    ProtocolClient cerContext;
    PrefStore appConfig;
    ChatDatabase appInfo;

    String newPwd;
    private String confirmPwd;
    String hint;

    private Button backButton;
    private TextView okView;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private EditText hintInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_setpwd);
        bindSetPwdViews();
    }

    private void bindSetPwdViews() {
        // 使用全局变量存放 配置信息
        appInfo = UILApplication.database;
        // 使用全局变量存放身份信息
        cerContext = UILApplication.getInstance().sessionConfig;
        // 使用全局变量存放 配置信息
        appConfig = UILApplication.dataManager;

        // 控件初始化， 控件点击事件绑定
        backButton = (Button) findViewById(R.id.back);
        okView = (TextView) findViewById(R.id.ok);
        newPwdInput = (EditText) findViewById(R.id.resetpwd_nPwd);
        confirmPwdInput = (EditText) findViewById(R.id.resetpwd_nPwd2);
        hintInput = (EditText) findViewById(R.id.resetpwd_hint);

        backButton.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    private void validateAndSetPwd() {
        newPwd = newPwdInput.getText().toString();
        confirmPwd = confirmPwdInput.getText().toString();
        hint = hintInput.getText().toString();

        // Order matters: the 8-character minimum is tested before the confirmation is checked. For
        // example, a new password of "1234567" gives the length toast even when the confirmation
        // is empty, while new and confirm set to "12345678" with a blank hint give the hint toast.
        if (newPwd == null || "".equals(newPwd.trim())) {
            ToastUtil.showToast(this, getString(R.string.gp_toast_input_secondpwd));
        } else if (newPwd.length() < 8) {
            ToastUtil.showToast(this, getString(R.string.gp_toast_pwd_atleast8));
        } else if (confirmPwd == null || "".equals(confirmPwd.trim())) {
            ToastUtil.showToast(this, getString(R.string.gp_toast_input_secondpwd2));
        } else if (hint == null || "".equals(hint.trim())) {
            ToastUtil.showToast(this, getString(R.string.gp_toast_input_hint));
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtil.showToast(this, getString(R.string.gp_toast_pwd_notmatch));
        } else {
            // The dialog is shown before queueing so it covers the whole submit.
            loadingDialog.setMessage(getString(R.string.gp_text_setting));
            loadingDialog.show();

            connectionThread.addTask(new SetPwdSubmitTask(this));
        }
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

    final void openOutputCer() {
        // 设置完二级密码之后，跳转到导出界面
        Intent intent = new Intent(getApplicationContext(), OutputCerActivity.class);
        // The export screen is started before finish, so it opens on top and this screen leaves
        // the back stack.
        startActivity(intent);
        applySlideAnimation();

        // Calling setResult before finish makes RESULT_OK the value delivered to a caller that
        // started this screen for result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                validateAndSetPwd();
                break;

            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }
}
