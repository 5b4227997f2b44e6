/*
 * Screen for setting or changing the gesture pattern, with the mode taken from the launching
 * intent's flags. Mode 0 goes straight to entering a new pattern; mode 3 first checks the current
 * pattern against the stored key. ChangeGestureListener does the work and writes back into this
 * activity's package-visible fields isSetting, firstPassword, failCount and changed. The fail
 * count is kept in PrefStore under the user id, so it survives leaving the screen.
 */
package com.example.zerocloud.ui.gesture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.view.gestureview.GestureLockView;

public class ChangeGesturePwd extends BaseActivity implements View.OnClickListener {
    int mode;
    boolean isSetting = false;
    Button backButton;
    GestureLockView gestureView;
    TextView hintView, titleView;
    PrefStore pwdStore;
    String firstPassword;
    boolean changed = false;
    int failCount = 0;
    Handler handler = new Handler();
    Animation shakeAnimation;
    boolean hasErrors = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_gesture_change);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        // Flags other than 0 and 3 set no title and leave isSetting false.
        mode = getIntent().getFlags();
        backButton = (Button) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.gesturepwd_title);
        hintView = (TextView) findViewById(R.id.gesturepwd_hint);
        gestureView = (GestureLockView) findViewById(R.id.changeGv);
        pwdStore = UILApplication.dataManager;
        // 获取失败计数
        failCount = pwdStore.getCount(String.valueOf(pwdStore.getUserId()));
        // A non-zero stored count means earlier misses: with 2 stored, the hint shows 5 - 2 = 3
        // remaining, in red.
        if (failCount != 0) {
            hasErrors = true;
            hintView.setTextColor(getResources().getColor(R.color.red));
            int restGuess = 5 - failCount;
            hintView.setText(String.format(getString(R.string.gp_text_gesture_hint), restGuess));
        }
        if (mode == 0) {
            titleView.setText(getString(R.string.gp_gesture_setpwd));
            isSetting = true;
            gestureView.setIsSetting(true);
        } else if (mode == 3) {
            titleView.setText(getString(R.string.gp_gesture_modifypwd));
            hintView.setTextColor(getResources().getColor(R.color.textgrey));
            hintView.setText(getString(R.string.lockpattern_retry_button_input_srcgesture));
            try {
                // In mode 3 the view gets the stored key to check the first drawn pattern against
                // before a new one may be set.
                gestureView.setKey(pwdStore.getGroupText(String
                        .valueOf(pwdStore.getUserId())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            gestureView.setIsSetting(false);
        }
        backButton.setOnClickListener(this);
        gestureView.setOnGestureFinishListener(new ChangeGestureListener(this));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Called after each miss below the fifth. It turns the hint red once, saves failCount so
     * reopening the screen keeps it, and shakes the hint with the count passed in.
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

    /**
     * 把结果传回前一个页面。
     */
    @Override
    public void onBackPressed() {
        // 修改成功时返回 RESULT_OK
        if (changed) {
            setResult(Activity.RESULT_OK, new Intent(this, Gesture.class));
        } else {
            setResult(Activity.RESULT_CANCELED, new Intent(this, Gesture.class));
        }
        // The toolbar back button calls finish() directly and never reaches this, so that path
        // keeps the default RESULT_CANCELED.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Drops any pending callbacks on handler so none run after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
