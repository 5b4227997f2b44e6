/*
 * Shows one group member's profile and, depending on the viewer's and the member's roles, offers
 * promotion, demotion or expulsion. The "user" and "myself" extras decide which buttons stay
 * visible, and the avatar comes from AsynNetImageLoader. Profile details are fetched by a
 * UserInfoLoadTask queued on connectionThread and shown by showProfileDetails once profile holds
 * them. Role changes go out as a RangePacket through UserAdminTask, and expulsion as an
 * IdPairPacket through GroupMemberStatusTask. Pressing back returns userType to the calling list.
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
import com.example.zerocloud.prot.client.ProtocolClient;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.prot.message.IdPairPacket;
import com.example.zerocloud.prot.message.RangePacket;
import com.example.zerocloud.prot.message.ServerEntryPacket;
import com.example.zerocloud.prot.types.ImageSize;
import com.example.zerocloud.prot.constants.MemberRole;
import com.example.zerocloud.utils.imageloader.AsynNetImageLoader;
import com.example.zerocloud.view.CircleImageView;

public class GroupUserInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private Button backButton, expelButton;
	Button setManagerButton;
	private View centerView;
	CircleImageView headView;
	private TextView nameView, userIdView, mailView, sexView, ageView, signView;
	GroupMember user;
	private GroupMember myself;
	private long userId;
	ProtocolClient client;
	private com.example.zerocloud.prot.upload.ProtocolClient session;
    private ChatDatabase appState;
	/**
	 * Holds the fetched profile; showProfileDetails reads every displayed detail from it.
	 */
	ServerEntryPacket profile;
    AsynNetImageLoader imageLoader;
	/**
	 * Returned as the "type" extra on back; GroupUsersActivity drops the member from its list when
	 * it is 1, and initMemberViews resets it to 0.
	 */
	int userType;
	Handler handler = new UserInfoHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupusersinfo);
		// Both extras must be present, because initMemberViews reads user and myself directly.
		user = (GroupMember) this.getIntent().getSerializableExtra("user");
		myself = (GroupMember) getIntent().getSerializableExtra("myself");
		initMemberViews();
		try {
			// The profile request runs on connectionThread. showProfileDetails reads
			// profile, so it must only run after profile is set.
			loadUserInfo(user.memberId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initMemberViews() {
		userType = 0;
		session = UILApplication.getInstance().sessionConfig;
		client = session.getClient();
        appState = UILApplication.database;
		// The member's user id goes first in both the role-change packet and the expel packet.
		userId = user.getUserId();
        imageLoader = AsynNetImageLoader.getInstance();
		backButton = (Button) findViewById(R.id.groupuserinfo_back);
		headView = (CircleImageView) findViewById(R.id.groupuserinfo_head);
		nameView = (TextView) findViewById(R.id.groupuserinfo_name);
		userIdView = (TextView) findViewById(R.id.groupuserinfo_userID);
		mailView = (TextView) findViewById(R.id.groupuserinfo_mail);
		sexView = (TextView) findViewById(R.id.groupuserinfo_sex);
		ageView = (TextView) findViewById(R.id.groupuserinfo_age);
		signView = (TextView) findViewById(R.id.groupuserinfo_sign);
		setManagerButton = (Button) findViewById(R.id.groupuserinfo_setManager);
        centerView = findViewById(R.id.groupuserinfo_centerView);
        expelButton = (Button) findViewById(R.id.groupuserinfo_expelledGroup);
		backButton.setOnClickListener(this);
		setManagerButton.setOnClickListener(this);
		expelButton.setOnClickListener(this);
		try {
			// A null bitmap is skipped, leaving the layout's image in headView; the nickname is
			// set in the same try, so an avatar error also leaves the name blank.
			Bitmap b = imageLoader.getBitmap(ImageSize.Big,user.getAccountId(), new UserInfoImageLoadListener(this));
			if (b != null) {
				headView.setImageBitmap(b);
			}
			nameView.setText(user.getNickname());
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Which actions are offered depends on the roles of the viewer and the viewed member
        if (myself.getRole() == MemberRole.creator) {
            if (user.getRole() == MemberRole.creator) {
                setManagerButton.setVisibility(View.GONE);
                expelButton.setVisibility(View.GONE);
            } else if (user.getRole() == MemberRole.administrator) {
                setManagerButton.setText(getString(R.string.gp_text_canceladmin));
            } else {
                setManagerButton.setText(getString(R.string.gp_text_setadmin));
            }
        } else if (myself.getRole() == MemberRole.administrator) {
            if (user.getRole() == MemberRole.administrator) {
                setManagerButton.setVisibility(View.GONE);
                expelButton.setVisibility(View.GONE);
            } else if (user.getRole() == MemberRole.creator) {
                setManagerButton.setVisibility(View.GONE);
                expelButton.setVisibility(View.GONE);
            } else {
                // An administrator may expel an ordinary member but not change roles, so only the
                // expel button stays, and centerView is hidden as well.
                setManagerButton.setVisibility(View.GONE);
                centerView.setVisibility(View.GONE);
            }
        } else {
            setManagerButton.setVisibility(View.GONE);
            expelButton.setVisibility(View.GONE);
        }
	}

	private void loadUserInfo(long id) {
		UserInfoLoadTask userInfoTask = new UserInfoLoadTask(this,id);
		connectionThread.addTask(userInfoTask);
	}

	/**
	 * Reads profile without a null check, so it throws if profile is still null; it sets view
	 * text, so it must run on the UI thread.
	 */
	final void showProfileDetails() {
		userIdView.setText("" + profile.getServerId());
		String eMail = profile.getAddress();
		// A null address and an empty address both show as an empty field.
		if (eMail != null && !eMail.equals("")) {
			mailView.setText(eMail);
		} else {
			mailView.setText("");
		}
		sexView.setText(profile.level.getLabel());
		ageView.setText("" + profile.getPort());
		signView.setText(profile.getRegion());
	}

	private void setUserRole(MemberRole type) {
		// The packet pairs the member's user id and member id with the target role; the task is
		// queued on connectionThread rather than sent here.
		RangePacket packet = new RangePacket(userId, user.memberId, type);
		    UserAdminTask task = new UserAdminTask(this,packet);
		    connectionThread.addTask(task);
	}

    private void expelMember() {
        // Only the two ids are packed; the request goes through the task queued on
        // connectionThread.
        IdPairPacket pair = new IdPairPacket(userId,user.memberId);
            GroupMemberStatusTask ocTask = new GroupMemberStatusTask(GroupUserInfoActivity.this, pair);
            connectionThread.addTask(ocTask);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.groupuserinfo_back:
				finish();
				break;

			case R.id.groupuserinfo_setManager:
				// Toggles the role: an administrator is demoted to ordinary and any other role is
				// promoted. The button is hidden whenever the target is the creator, so a creator
				// is not sent here from the visible button.
				if (user.getRole() == MemberRole.administrator) {
					setUserRole(MemberRole.ordinary);
				} else {
					setUserRole(MemberRole.administrator);
				}
				break;

			case R.id.groupuserinfo_expelledGroup:
                try {
                    expelMember();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

			default:
				break;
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

	@Override
	public void onBackPressed(){
		// Only the system back key reports userType; the on-screen back button calls finish()
		// without a result. setResult must come before super.onBackPressed, which finishes the
		// activity.
		Intent i = new Intent(this,GroupUsersActivity.class);
		i.putExtra("type",userType);
		this.setResult(RESULT_OK, i);
		super.onBackPressed();
	}
}
