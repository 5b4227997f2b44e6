/*
 * Picks one of two layouts from the "action" extra. The default 0 shows a first-time layout with a
 * set-password button; any other value shows a layout with certificate import and certificate
 * password entry. Set-password replaces this screen with the registration screen, while the two
 * import paths open on top of it. Back returns RESULT_CANCELED with an intent.
 */
package com.example.zerocloud.ui.thirdverify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.zerocloud.R;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.RegistForActivity;
import com.example.zerocloud.ui.safe.CertificateInputActivity;

public class ThirdVerifyActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rootLayout;

    private Button setPwdButton;
    private Button inputButton;
    private Button inputPwdButton;
    private final int defaultAction = 0;
    int action = defaultAction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取跳转来的action
        action = getIntent().getIntExtra("action", defaultAction);
        if (action == defaultAction) {
            setContentView(R.layout.activity_thirdverify_first);
            bindSetPwdLayout();
        } else {
            setContentView(R.layout.activity_thirdverify_other);
            bindImportLayout();
        }
    }

    private void bindSetPwdLayout() {
        rootLayout = (RelativeLayout) findViewById(R.id.findhint);
        rootLayout.setBackgroundResource(R.drawable.registok_bg);

        setPwdButton = (Button) findViewById(R.id.thirdverify_setpwd);
        setPwdButton.setOnClickListener(this);
    }

    private void bindImportLayout() {
        rootLayout = (RelativeLayout) findViewById(R.id.findhint);
        rootLayout.setBackgroundResource(R.drawable.registok_bg);

        inputButton = (Button) findViewById(R.id.thirdverify_input);
        inputPwdButton = (Button) findViewById(R.id.thirdverify_inputPwd);

        inputButton.setOnClickListener(this);
        inputPwdButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three ids are handled here, but only the buttons bound for the chosen layout have
        // this listener.
        switch (v.getId()) {
            case R.id.thirdverify_setpwd:
                openRegistFor();
                break;

            case R.id.thirdverify_input:
                openCertificateInput();
                break;

            case R.id.thirdverify_inputPwd:
                openInputPwd();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // setResult must run before super.onBackPressed, which finishes the activity and delivers
        // the result.
        intent.setAction("abc");
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    private void openRegistFor() {
        Intent intent = new Intent(getApplicationContext(), RegistForActivity.class);
        // flagLogin 0 is sent to the registration screen. finish removes this screen, so pressing
        // back from there does not return here.
        intent.putExtra("flagLogin", 0);
        startActivity(intent);
        applySlideAnimation();
        finish();
    }

    private void openCertificateInput() {
        Intent intent = new Intent(getApplicationContext(), CertificateInputActivity.class);
        // There is no finish here, so pressing back from certificate import returns to this
        // screen.
        startActivity(intent);
        applySlideAnimation();
    }


    // 输入证书密码
    private void openInputPwd() {
        Intent intent = new Intent(getApplicationContext(), InputPwdActivity.class);
        startActivity(intent);
        applySlideAnimation();
    }
}
