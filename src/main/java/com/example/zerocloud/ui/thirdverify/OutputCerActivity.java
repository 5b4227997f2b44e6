/*
 * Shows the session id and an export button, and starts login as soon as it is created. Export
 * goes through two screens started for result: SecondPwdActivity (request 2), then on RESULT_OK
 * the certificate output screen (request 1). The return from the certificate output screen marks
 * the session verified and opens the main screen. The ok view also leads to the main screen, but
 * only while the root layout is visible. The layout is chosen by the global isShowing flag.
 */
package com.example.zerocloud.ui.thirdverify;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.example.zerocloud.ui.safe.CertificateOutputActivity;
import com.example.zerocloud.ui.safe.SecondPwdActivity;
import com.example.zerocloud.utils.Logger;

public class OutputCerActivity extends BaseActivity implements View.OnClickListener {

    public KeyedBlobPacket verifyInfo;
    static Bitmap cachedBitmap;
    Handler handler = new OutputCerHandler(this);

    ProtocolClient cerContext;
    PrefStore appConfig;
    ChatDatabase appInfo;
    TimestampPacket session;

    RelativeLayout rootLayout;

    private Button outputButton;
    private TextView okView;
    private TextView idView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must provide every view id looked up in bindOutputCerViews, or binding fails
        // there.
        if (UILApplication.isShowing) {
            setContentView(R.layout.activity_thirdverify_ifout2);
        } else {
            setContentView(R.layout.activity_thirdverify_ifout);
        }

        bindOutputCerViews();
        // Login starts right after binding, with deviceId from the base activity as the otp
        // argument, so the loading dialog appears on entry.
        login(deviceId, false);
    }

    private void bindOutputCerViews() {
        cerContext = UILApplication.getInstance().sessionConfig;
        appInfo = UILApplication.database;
        appConfig = UILApplication.dataManager;

        // 界面UI控件
        rootLayout = (RelativeLayout) findViewById(R.id.rllayout);
        outputButton = (Button) findViewById(R.id.thirdverify_output);
        okView = (TextView) findViewById(R.id.ok);
        idView = (TextView) findViewById(R.id.thirdverify_output_id);

        // 控件绑定点击事件
        outputButton.setOnClickListener(this);
        okView.setOnClickListener(this);

        // If id is an int, passing it directly would select the resource-id overload of setText;
        // appending "" forces text.
        idView.setText(cerContext.getSessionInfo().id + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.thirdverify_output:
                // 点击导出，要二级密码
                showSecondPwd();
                break;

            case R.id.ok:
                // Guards against acting on the ok view while the root layout is hidden or gone.
                if (rootLayout.getVisibility() == View.VISIBLE) {
                    goToMain();
                }
                break;

            default:
                break;
        }
    }

    private void showSecondPwd() {
        Intent intent = new Intent(getApplicationContext(), SecondPwdActivity.class);
        intent.putExtra("secondPwd", false);
        // Request code 2 is matched in onActivityResult; SecondPwdResultHandler finishes that
        // activity with RESULT_OK after a successful password check.
        startActivityForResult(intent, 2);
        applySlideAnimation();
    }

    private void openCertificateOutput() {
        Intent intent = new Intent(getApplicationContext(), CertificateOutputActivity.class);
        startActivityForResult(intent, 1);
        applySlideAnimation();
    }

    public void login(String otp, boolean isFromSelect) {
        loadingDialog.setMessage(getString(R.string.gp_text_loading));
        loadingDialog.show();
        connectionThread.addTask(new OutputCerVerifyTask(this, otp, isFromSelect));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            // -1 is the value of RESULT_OK, so a cancelled or failed password screen
            // (RESULT_CANCELED, 0) stops the export here.
            if (resultCode == -1) {
                openCertificateOutput();
            }
        } else if (requestCode == 1) {
            cerContext.getSessionInfo().verified = true;
            goToMain();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes all pending messages so the handler does not act on this destroyed activity.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void startSessionChecks() {
        Logger.logDebug("data", "connect");
        connectionThread.addTask(new OutputCerCheckTask(this));
    }

    public void createSession(long update) {
        // The new TimestampPacket is stored before the load task is queued, so it is in place when
        // the task runs.
        session = new TimestampPacket(update);
        connectionThread.addTask(new OutputCerLoadTask(this));
    }

    public void fetchUserHead() {
        connectionThread.addTask(new OutputCerFetchKeyTask(this));
    }

    public void startFetchInit() {
        connectionThread.addTask(new OutputCerInitTask(this));
    }

    private void goToMain() {
        // The dialog covers the switch to the main screen; finish then removes this screen from
        // the back stack.
        loadingDialog.setMessage("正在登录...");
        loadingDialog.show();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        applySlideAnimation();
        finish();
    }
}
