/*
 * Settings screen for the gesture lock. It shows a switch for whether a pattern is stored for the
 * current user, and a modify row shown when one is. Toggling goes through GestureSwitchListener,
 * and results come back to onActivityResult. There, request 1 with RESULT_OK turns the lock on,
 * and request 2 with RESULT_OK turns it off and blanks the stored pattern. The verify dialog's
 * listeners get this activity and its package-visible view fields.
 */
package com.example.zerocloud.ui.gesture;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.view.MySwitch;

public class Gesture extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    PrefStore pwdStore;
    MySwitch lockSwitch;
    private LinearLayout modifyLayout;
    Dialog verifyDialog;
    View verifyView;
    EditText verifyInput;
    ImageView verifyClear;
    TextView verifyCancel;
    TextView verifyOk;
    boolean hasPwd = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.gesture);
        initGestureSettingViews();
    }

    private void initGestureSettingViews() {
        pwdStore = UILApplication.dataManager;
        backButton = (Button) findViewById(R.id.back);
        lockSwitch = (MySwitch) findViewById(R.id.mswitch);
        modifyLayout = (LinearLayout) findViewById(R.id.modify_gesture);
        // An empty stored text leaves the switch off and the modify row at its layout visibility;
        // any other text turns the switch on and shows the row.
        if ("".equals(pwdStore.getGroupText(String.valueOf(pwdStore.getUserId())))) {
            lockSwitch.setChecked(false);
        } else {
            lockSwitch.setChecked(true);
            modifyLayout.setVisibility(View.VISIBLE);
        }
        // The listener is attached after the initial setChecked calls, so those calls cannot reach
        // GestureSwitchListener.
        lockSwitch.setOnCheckedChangeListener(new GestureSwitchListener(this));
        backButton.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.modify_gesture:
                intent = new Intent(Gesture.this, ChangeGesturePwd.class);
                // Flag 3 selects ChangeGesturePwd's check-then-change mode. It is started without
                // a request code, so its result is never delivered to onActivityResult.
                intent.setFlags(3);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Each branch sets setIsComplete back to false at the end, so the true setting
                // holds only around these setChecked calls.
                lockSwitch.setIsComplete(true);
                // Any result but RESULT_OK puts the switch back: off here, and on in case 2.
                if (resultCode == RESULT_OK) {
                    lockSwitch.setChecked(true);
                    setResult(RESULT_OK);
                    modifyLayout.setVisibility(View.VISIBLE);
                } else {
                    lockSwitch.setChecked(false);
                }
                lockSwitch.setIsComplete(false);
                break;
            case 2:
                lockSwitch.setIsComplete(true);
                if (resultCode == RESULT_OK) {
                    lockSwitch.setChecked(false);
                    modifyLayout.setVisibility(View.GONE);
                    setResult(RESULT_OK);
                    pwdStore.setGroupText(String.valueOf(pwdStore.getUserId()), "");
                } else {
                    lockSwitch.setChecked(true);
                }
                lockSwitch.setIsComplete(false);
                break;
        }
    }

    // 弹出对话框执行验证
    final void showVerifyPasswordDialog() {
        // The dialog and its views are built once and reused, so later calls only show it again
        // with the views as the listeners left them.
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
            verifyClear.setOnClickListener(new ClearInputListener(this));
            verifyCancel.setOnClickListener(new ResetDialogListener(this));
            verifyOk.setOnClickListener(new VerifyPasswordListener(this));
            verifyDialog.setOnDismissListener(new ResetOnDismissListener(this));
        }
        verifyDialog.show();
        scheduleDelayedTask(this);
    }
}
