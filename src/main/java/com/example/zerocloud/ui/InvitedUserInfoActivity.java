/*
 * Shows the profile of a group member passed in the "user" intent extra. onCreate binds the views
 * and session objects first, then queues two background tasks on connectionThread: one for the
 * avatar and one for the profile details. The details are shown by showUserDetails, which reads
 * the userInfo field and writes it into the text views. The handler's pending messages are cleared
 * in onDestroy. Pressing back returns RESULT_OK with the userType value.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.data.GroupUser;
import com.example.zerocloud.prot.client.ProtocolClient;
import com.example.zerocloud.prot.message.KeyedBlobPacket;
import com.example.zerocloud.prot.message.ServerEntryPacket;
import com.example.zerocloud.prot.message.TimestampPacket;
import com.example.zerocloud.utils.ImageLoadThread;
import com.example.zerocloud.view.CircleImageView;

public class InvitedUserInfoActivity extends BaseActivity implements
        View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupusersinfo);

        user = (GroupUser) getIntent().getSerializableExtra("user");
        // Views and the client must be bound here first, because showUserDetails writes into
        // these text views once user info arrives.
        initUserInfoViews();
        // Each queueing call has its own try, so a failure in the avatar step does not stop the
        // profile request from being queued.
        try {
            loadHeadImage(user.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            loadUserInfo(user.getUserId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The handler holds this activity, and onDestroy clears its queue.
     */
    Handler handler = new InvitedUserInfoHandler(this);

    CircleImageView headImage;
    private TextView nameText, userIdText, mailText, sexText, ageText,
            signText;
    private Button setManagerButton, expelGroupButton;
    private View centerView;
    private Button backButton;
    private TextView titleText;
    /**
     * Only ever set to 0 in this code, so onBackPressed always reports type 0.
     */
    private int userType;

    /**
     * This is filled from the shared bitmap cache keyed by user ID; on a cache miss the head view
     * keeps its layout image.
     */
    Bitmap headBitmap;

    ProtocolClient client;
    KeyedBlobPacket groupInfoRequest;
    GroupUser user;
    /**
     * showUserDetails reads this with no null check, so it must be filled before that method runs.
     */
    ServerEntryPacket userInfo;
    /**
     * loadUserInfo stores the request here because the fetch task is built with only the activity
     * and has to read the request from this field.
     */
    TimestampPacket userInfoRequest;

    private com.example.zerocloud.prot.upload.ProtocolClient session;
    ChatDatabase appState;

    private void initUserInfoViews() {
        userType = 0;

        // The client comes from the application-wide session config, so this screen shares its
        // connection rather than opening one.
        session = UILApplication.getInstance().sessionConfig;
        client = session.getClient();
        appState = UILApplication.database;

        titleText = (TextView) findViewById(R.id.groupusers_title);

        backButton = (Button) findViewById(R.id.groupuserinfo_back);

        headImage = (CircleImageView) findViewById(R.id.groupuserinfo_head);

        nameText = (TextView) findViewById(R.id.groupuserinfo_name);
        userIdText = (TextView) findViewById(R.id.groupuserinfo_userID);
        mailText = (TextView) findViewById(R.id.groupuserinfo_mail);
        sexText = (TextView) findViewById(R.id.groupuserinfo_sex);
        ageText = (TextView) findViewById(R.id.groupuserinfo_age);
        signText = (TextView) findViewById(R.id.groupuserinfo_sign);

        setManagerButton = (Button) findViewById(R.id.groupuserinfo_setManager);

        centerView = findViewById(R.id.groupuserinfo_centerView);
        expelGroupButton = (Button) findViewById(R.id.groupuserinfo_expelledGroup);

        backButton.setOnClickListener(this);
        setManagerButton.setOnClickListener(this);
        expelGroupButton.setOnClickListener(this);

        try {
            headBitmap = ImageLoadThread.bitmapCache.get(user.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (headBitmap != null) {
            headImage.setImageBitmap(headBitmap);
        }

        titleText.setText(getString(R.string.gp_text_userinfo));
        nameText.setText(user.getName());

        // With both admin buttons hidden, back is the only click onClick can receive from this
        // screen.
        setManagerButton.setVisibility(View.GONE);
        expelGroupButton.setVisibility(View.GONE);
    }

    private void loadHeadImage(long userId) {
        connectionThread.addTask(new InvitedUserInfoSaveTask(this,userId));
    }

    /**
     * Copies userInfo into the text views. Numbers are turned into text by concatenating with an
     * empty string, so a server ID of 42 shows as "42". Each field goes to the view named here:
     * the level label to sexText, the port to ageText, and the region to signText.
     */
    final void showUserDetails() {
        userIdText.setText("" + userInfo.getServerId());
        String eamil=userInfo.getAddress();
        // A null or empty address shows as a blank field.
        if(eamil!=null&&!eamil.equals("")){
            mailText.setText(eamil);
        }else{
            mailText.setText("");
        }
        sexText.setText(userInfo.level.getLabel());
        ageText.setText(""+userInfo.getPort());
        signText.setText(userInfo.getRegion());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.groupuserinfo_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Drops every pending message and callback, so none can reach the views after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadUserInfo(long userId) {
        // The request must be stored before the task is queued, because the task reads it through
        // the activity.
        userInfoRequest = new TimestampPacket(userId);
        connectionThread.addTask(
                new InvitedUserInfoFetchTask(this));
    }

    public void downloadHeadImage(){

        connectionThread.addTask(new InvitedAvatarTask(this));

    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent(InvitedUserInfoActivity.this,
                GroupUsersActivity.class);
        // setResult has to run before super.onBackPressed finishes the activity, or the caller
        // would not get this intent.
        returnIntent.putExtra("type", userType);
        setResult(android.app.Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
    }

}
