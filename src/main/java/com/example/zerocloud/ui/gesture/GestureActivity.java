/*
 * Unlock and verify screen for the gesture lock, whose behaviour depends on the intent flags. Mode
 * 1 uses a layout with a back button and reports a result for Gesture. Mode 2 reports a result for
 * SettingActivity, and in any other mode finishVerification opens LoginActivity instead. Drawn
 * patterns go to GestureLockListener, which is given this activity with its package-visible fields
 * such as failCount and resultOk. The fail count is stored under the user id in PrefStore and
 * loaded at start, so it carries across launches until a path resets it to 0.
 */
package com.example.zerocloud.ui.gesture;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.LoginActivity;
import com.example.zerocloud.ui.SettingActivity;
import com.example.zerocloud.view.gestureview.GestureLockView;

public class GestureActivity extends BaseActivity implements View.OnClickListener {
    int mode;
    private Button backButton;
    private TextView missButton;
    GestureLockView gestureView;
    TextView hintView;
    PrefStore pwdStore;
    // 本地存储的手势密码
    String storedKey = null;
    boolean hasErrors = false;
    // 验证结果
    boolean resultOk = false;
    int failCount = 0;
    // 弹出框
    Dialog verifyDialog;
    View verifyView;
    EditText verifyInput;
    ImageView verifyClear;
    TextView verifyCancel;
    TextView verifyOk;
    // 动画
    Animation shakeAnimation;
    // verifyFrom为"setting"时点击忘记密码直接关闭
    String verifyFrom = "";
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle arg0) {
        // Window features must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        mode = getIntent().getFlags();
        // getStringExtra gives null when the extra is absent; the "setting".equals check in
        // onClick copes with that.
        verifyFrom = getIntent().getStringExtra("verify");
        // backButton is looked up and wired only in mode 1; in other modes it stays null.
        if (mode == 1) {
            setContentView(R.layout.activity_gesture2);
            backButton = (Button) findViewById(R.id.back);
            backButton.setOnClickListener(this);
        } else {
            setContentView(R.layout.activity_gesture);
        }
        initGestureCheckViews();
    }

    private void initGestureCheckViews() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        pwdStore = UILApplication.dataManager;
        gestureView = (GestureLockView) findViewById(R.id.gv);
        hintView = (TextView) findViewById(R.id.text);
        missButton = (TextView) findViewById(R.id.gesturepwd_miss);
        missButton.setOnClickListener(this);
        // 获取本地保存的手势密码
        storedKey = pwdStore.getGroupText(String
                .valueOf(pwdStore.getUserId()));
        // 获取失败计数
        failCount = pwdStore.getCount(String.valueOf(pwdStore.getUserId()));
        // A stored count of 2 shows 5 - 2 = 3 remaining attempts in red before anything is drawn.
        if (failCount != 0) {
            hasErrors = true;
            hintView.setTextColor(getResources().getColor(R.color.red));
            int restGuess = 5 - failCount;
            hintView.setText(String.format(getString(R.string.gp_text_gesture_hint), restGuess));
        }
        gestureView.setKey(storedKey);
        gestureView
                .setOnGestureFinishListener(new GestureLockListener(this));
    }

    // 清除登录信息与手势密码后退出
    final void clearCredentialsAndLogout() {
        // Clears auto-login, the saved password, the fail count and the stored pattern before
        // logout(). A failure while blanking the pattern is printed and does not stop the logout.
        pwdStore.setAutoLogin(false);
        pwdStore.setPwd("");
        // 将失败计数清零
        pwdStore.setCount(String.valueOf(pwdStore.getUserId()), 0);
        try {
            pwdStore.setGroupText(String.valueOf(pwdStore.getUserId()), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        logout();
    }

    /**
     * Turns the hint red on the first miss only, saves failCount so a relaunch resumes from it,
     * and shows the remaining count with a shake.
     */
    void showRemainingAttempts(int remaining) {
        if (!hasErrors) {
            hasErrors = true;
            hintView.setTextColor(getResources().getColor(R.color.red));
        }
        // 存储失败计数
        pwdStore.setCount(String.valueOf(pwdStore.getUserId()), failCount);
        // 显示剩余机会
        hintView.setText(String.format(getString(R.string.gp_text_gesture_hint), remaining));
        // 显示动画效果
        hintView.startAnimation(shakeAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes pending callbacks on handler so none fire into a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.gesturepwd_miss:
                // In mode 1, forgetting the pattern leads to a password dialog instead of leaving
                // the screen.
                if (mode == 1) {
                    showVerifyPasswordDialog();
                } else {
                    // 从设置界面进入时直接关闭
                    if ("setting".equals(verifyFrom)) {
                        finish();
                    }
                    // 否则将密码清空，跳转回登录界面
                    else {
                        // 将自动登录标志设置为假，清除本地密码
                        pwdStore.setAutoLogin(false);
                        pwdStore.setPwd("");
                        // 清除手势密码
                        try {
                            pwdStore.setGroupText(String.valueOf(pwdStore.getUserId()),
                                    "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Unlike clearCredentialsAndLogout, this path ends in
                        // resetCountAndOpenLogin, which also zeroes the fail count, rather than
                        // logout().
                        resetCountAndOpenLogin();
                    }
                }
                break;
        }
    }

    /**
     * Reports resultOk to the caller as RESULT_OK or RESULT_CANCELED: in mode 1 for Gesture, in
     * mode 2 for SettingActivity. Any other mode sets no result and goes through
     * resetCountAndOpenLogin.
     */
    final void finishVerification() {
        if (mode == 1) {
            if (resultOk) {
                setResult(RESULT_OK, new Intent(GestureActivity.this, Gesture.class));
            } else {
                setResult(RESULT_CANCELED, new Intent(GestureActivity.this,
                        Gesture.class));

            }
            // The count is zeroed for both outcomes, so a cancelled verification does not carry
            // misses into the next launch.
            pwdStore.setCount(String.valueOf(pwdStore.getUserId()), 0);
            finish();
        } else if (mode == 2) {
            if (resultOk) {
                setResult(RESULT_OK, new Intent(GestureActivity.this,
                        SettingActivity.class));
            } else {
                setResult(RESULT_CANCELED, new Intent(GestureActivity.this,
                        SettingActivity.class));
            }
            pwdStore.setCount(String.valueOf(pwdStore.getUserId()), 0);
            finish();
        } else {
            resetCountAndOpenLogin();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 失败次数清零，返回登录界面
     */
    private void resetCountAndOpenLogin() {
        // 失败次数归零
        pwdStore.setCount(String.valueOf(pwdStore.getUserId()), 0);
        // The count is reset before the login screen starts, and finish() removes this screen so
        // going back from login does not return here.
        Intent intent = new Intent(GestureActivity.this,
                LoginActivity.class);
        startActivity(intent);
        applySlideAnimation();
        finish();
    }

    // 弹出密码验证对话框
    private void showVerifyPasswordDialog() {
        // Built once on first use and reused, so later taps only show the same dialog again.
        if (verifyDialog == null) {
            verifyDialog = new Dialog(this,
                    R.style.FullHeightDialog);
            verifyView = View.inflate(this, R.layout.dialog_verifypwd, null);
            verifyDialog.setContentView(verifyView);
            verifyInput = (EditText) verifyView
                    .findViewById(R.id.dialog_verify_et);
            verifyClear = (ImageView) verifyView
                    .findViewById(R.id.dialog_verify_clear);
            verifyCancel = (TextView) verifyView
                    .findViewById(R.id.dialog_verify_cancel);
            verifyOk = (TextView) verifyView
                    .findViewById(R.id.dialog_verify_ok);
            verifyClear.setOnClickListener(new ClearTextListener(this));
            verifyCancel.setOnClickListener(new ClearAndDismissListener(this));
            verifyOk.setOnClickListener(new VerifyPatternListener(this));
        }
        verifyDialog.show();
        scheduleDelayedTask(this);
    }
}
