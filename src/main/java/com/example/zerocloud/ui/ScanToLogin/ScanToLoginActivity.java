/*
 * Handles a scanned QR code result. A string with the login prefix is parsed into uin, randomKey,
 * encryptedData and loginPayload; a login panel is then shown and LoginInfoTask fetches the
 * request details, while any other string is simply displayed. The user's allow or cancel choice
 * is queued as an AllowLoginTask, and both tasks go through connectionThread and report back as
 * Messages to handler, a LoginHandler, which updates the panel, shows the QR timeout dialog or
 * finishes the activity. parseLoginCode must run before either task, since both read the fields it
 * fills.
 */
package com.example.zerocloud.ui.ScanToLogin;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.prot.common.Base64Codec;
import com.example.zerocloud.prot.message.FramedPacket;
import com.example.zerocloud.prot.message.RawDataResponse;
import com.example.zerocloud.prot.message.ServerEntryPacket;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.security.key.CipherKey;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.view.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ScanToLoginActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    LinearLayout scanLayout;


    private CircleImageView avatarImage;
    private TextView usernameText;
    private TextView timeText;
    private TextView lanStatusText;
    private Button allowLoginButton;
    private Button cancelOptionButton;
    private TextView resultText;
    final private String LOGIN_PREFIX = "LOGINCODE";

    /**
     * Shared session configuration from the application; its getSession() supplies the user id,
     * the login payload and the network calls.
     */
    ProtocolClient sessionManager;
    ServerEntryPacket userInfo;
    String scanResult;

    /**
     * The fields from here to loginPayload are filled by parseLoginCode from the decoded QR
     * payload, in the order they are read.
     */
    int uin;
    byte[] randomKey;
    int signatureLength;
    byte[] encryptedData;
    int paddingFlag;
    String loginPayload;

    RawDataResponse loginInfoRequest;
    FramedPacket allowLoginRequest;
    Dialog timeoutDialog2;
    TextView dialogContentText;
    TextView dialogOkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scanned text arrives in the "result" extra, and dispatchScanResult picks the layout
        // from it.
        scanResult = getIntent().getStringExtra("result");
        dispatchScanResult(scanResult);
    }

    private void initLoginPanelViews() {
        setContentView(R.layout.activity_scantologin);
        sessionManager = UILApplication.getInstance().sessionConfig;
        try{
            // Any failure here leaves userInfo null, and loadAvatarAndName checks for that before
            // using it.
            userInfo = Fragment_list.instance.pkgClient;
        }catch (Exception e){
            e.printStackTrace();
        }

        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        scanLayout = (LinearLayout) findViewById(R.id.scan_layout);
        avatarImage = (CircleImageView) findViewById(R.id.scan_userimage);
        usernameText = (TextView) findViewById(R.id.scan_username);
        timeText = (TextView) findViewById(R.id.scan_time);
        lanStatusText = (TextView) findViewById(R.id.scan_isInLAN);
        allowLoginButton = (Button) findViewById(R.id.scan_allow_login);
        cancelOptionButton = (Button) findViewById(R.id.scan_cancle_option);
        allowLoginButton.setOnClickListener(this);
        cancelOptionButton.setOnClickListener(this);

        loadAvatarAndName();
    }

    private void dispatchScanResult(String scanResult) {
        // Only a parse that returns true sets the login layout and starts the info request, so the
        // scanned fields are ready before LoginInfoTask and AllowLoginTask use them.
        if(parseLoginCode(scanResult)){
            initLoginPanelViews();
            requestLoginInfo();
        }else{
            showPlainScanResult();
        }
    }

    /**
     * Fallback for scans that are not login codes: a separate layout that only shows the raw text
     * and a back button.
     */
    private void showPlainScanResult() {
        setContentView(R.layout.activity_scantologin_custom);
        resultText = (TextView) findViewById(R.id.scan_result);
        resultText.setText(scanResult);
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
    }

    /**
     * Shows the avatar from thumbnailCache if it is there. Otherwise it loads it from the database,
     * compresses, scales and caches it for next time. Then it shows the user name if one is known.
     */
    private void loadAvatarAndName() {
        // The cache is keyed by the session userId, so a compressed copy stored on an earlier
        // visit is reused.
        if (UILApplication.getInstance().thumbnailCache.get(sessionManager.getSession().userId) != null) {
            avatarImage.setImageBitmap(UILApplication.getInstance().thumbnailCache.get(sessionManager.getSession().userId));
        } else {
            try {
                Bitmap avatarBitmap = UILApplication.database.getUserHeadBitmap(String.valueOf(sessionManager.getSession().userId));
                if (avatarBitmap != null) {
                    // The avatar goes through compressToKb with 50 and is decoded back into a
                    // Bitmap before it is shown and cached.
                    Bitmap scaledBitmap = BitmapUtils.decodeBytes(BitmapUtils.compressToKb(avatarBitmap, 50));
                    Logger.logDebug("头像", "头像压缩");
                    avatarImage.setImageBitmap(scaledBitmap);
                    UILApplication.getInstance().thumbnailCache.put(sessionManager.getSession().userId, scaledBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (userInfo != null && userInfo.getName() != null) {
            usernameText.setText(userInfo.getName());
        }

    }


    /**
     * Fills the login panel: string_time formats the account resource with the month-day-time of
     * time and the account label, and isInLan picks the inside-network or outside-network text.
     */
    void showLoginInfo(long time, String accountName ,boolean isInLan) {
        String string_time = String.format(getString(R.string.gp_scantolog_account), DateFormatter.formatMonthDayTime(time), accountName);
        String lanStatus;
        if(isInLan) {
            lanStatus = String.format(getString(R.string.gp_scantolog_innet));
        }else{
            lanStatus =String.format(getString(R.string.gp_scantolog_outnet));
        }

        timeText.setText(string_time);
        // Html.fromHtml lets the LAN status resource carry markup.
        lanStatusText.setText(Html.fromHtml(lanStatus));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.scan_allow_login:
                try {
                    // Allow sends action 1 with these values: encryptedData from the QR code, the
                    // character length of the session loginPayload, and that payload's UTF-8 bytes
                    // encrypted under a CipherKey built from the QR's loginPayload.
                    sendLoginResponse(1,encryptedData,sessionManager.getSession().loginPayload.length(),
                            sessionManager.encrypt(new CipherKey(loginPayload),sessionManager.getSession().loginPayload.getBytes("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.scan_cancle_option:
                // Cancel sends action 0 with no data or signature.
                sendLoginResponse(0,null,0,null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Dropping queued messages stops a late task reply from dismissing dialogs on an
            // activity that is already destroyed, or from finishing it.
            handler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns false for input without the prefix, or for input shorter than ten characters, such
     * as "LOGINCODE" alone, whose substring(10) throws.
     */
    public boolean parseLoginCode(String loginCode) {
        boolean result = false;
        if (loginCode != null && loginCode.startsWith(LOGIN_PREFIX)) {
            String base64data = null;
            try{
                // skip the prefix and the separator that follows it
                base64data = loginCode.substring(10, loginCode.length());
            }catch (Exception e){
                e.printStackTrace();
                return result;
            }
            byte[] rawPayload = Base64Codec.decode(base64data);
            ByteArrayInputStream inBytes = new ByteArrayInputStream(rawPayload);
            LittleEndianInputStream inStream = new LittleEndianInputStream(inBytes);
            // The payload is read in this order: an int uin, 32 bytes of randomKey, one byte
            // giving the length of encryptedData, those bytes, one length byte for loginPayload,
            // then the padded loginPayload.
            try {
                uin = inStream.readInt();
                randomKey = inStream.readBytes(32);
                signatureLength = inStream.read();
                encryptedData = inStream.readBytes(signatureLength);
                paddingFlag = inStream.read();
                // payload length is rounded up to a multiple of 16
                int length = paddingFlag;
                // For example, paddingFlag 37 (0x25) has low bits 5, so length becomes (2 + 1) <<
                // 4 = 48, while paddingFlag 32 has low bits 0 and stays 32.
                if ((paddingFlag & 0x0F) != 0) {
                    length = ((paddingFlag >> 4) + 1) << 4;
                }
                try{
                    loginPayload = new String(inStream.readBytes(length), "UTF-8");
                }catch (Exception e){
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    /**
     * Shows the loading dialog and queues LoginInfoTask, whose result comes back as what 0 or -1.
     */
    private void requestLoginInfo() {
        loadingDialog.setMessage(getString(R.string.gp_text_getinfo));
        loadingDialog.show();
        connectionThread.addTask(new LoginInfoTask(this));
    }

    /**
     * It is created in a field initializer, so it binds to the main thread's looper and
     * handleMessage can touch views.
     */
    Handler handler = new LoginHandler(this);

    /**
     * Builds timeoutDialog2 only on first use and reuses it afterwards. Touching outside does not
     * close it, so the user leaves through the button, which finishes the activity.
     */
    final void showQrTimeoutDialog() {
        if (timeoutDialog2 == null) {
            View onlineView = View.inflate(ScanToLoginActivity.this, R.layout.dialog_default, null);
            timeoutDialog2 = new Dialog(this, R.style.FullHeightDialog);
            timeoutDialog2.setContentView(onlineView);
            dialogContentText = (TextView) onlineView.findViewById(R.id.dialog_default_content1);
            dialogOkView = (TextView) onlineView.findViewById(R.id.dialog_default_ok);
            dialogContentText.setText(getString(R.string.gp_text_qrcode_timeout));
            dialogOkView.setOnClickListener(new DismissDialogListener(this));
            dialogOkView.setText(getString(R.string.gp_text_rescan));
            timeoutDialog2.setCanceledOnTouchOutside(false);
        }
        timeoutDialog2.show();
    }

    /**
     * A nonzero action shows the allow-login message and zero shows the cancel message. The
     * loading dialog stays up until LoginHandler dismisses it on what 1 or -1.
     */
    private void sendLoginResponse(int action, byte[] data, int dataLength, byte[] signature) {
        if(action!=0){
            loadingDialog.setMessage(getString(R.string.gp_text_allowtologin));
        }else{
            loadingDialog.setMessage(getString(R.string.gp_text_canceloprating));
        }
        loadingDialog.show();
        connectionThread.addTask(new AllowLoginTask(this,action,data,dataLength,signature));
    }
}
