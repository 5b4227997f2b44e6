/*
 * Shows the list of group invitations. Loading runs as an InviatedLoadTask on BaseActivity's
 * connectionThread, and showInvitations installs an adapter over the list it is given. A row tap
 * opens InvitedUserInfoActivity with the item at that position in invitations as the "user" extra.
 * The handler is emptied in onDestroy.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.InvitedAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.GroupUser;
import com.example.zerocloud.prot.upload.ProtocolClient;

import java.util.ArrayList;
import java.util.List;

public class InviatedActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private Button backButton;
	private ListView listView;
	List<GroupUser> invitations;
	private InvitedAdapter adapter;
	ProtocolClient session;
	Handler handler = new InviatedHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invited);
		initInvitationViews();
	}

	private void initInvitationViews() {
		session = UILApplication.getInstance().sessionConfig;
		backButton = (Button) findViewById(R.id.back);
		// Starts as an empty list, so it is never null.
		invitations = new ArrayList<GroupUser>();
		listView = (ListView) findViewById(R.id.invited_listview);
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		try {
			loadInvitations();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public and only queues work, so it can be called again to reload.
	 */
	public void loadInvitations(){		
		InviatedLoadTask task = new InviatedLoadTask(this);
		connectionThread.addTask(task); 
	}
	
	void showInvitations(List<GroupUser> inv) {
		// A new adapter is created on each call, replacing any earlier list.
		adapter = new InvitedAdapter(this, inv);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	        case R.id.back:
			// Routed through onBackPressed so the on-screen button behaves like the system back
			// key.
			onBackPressed();
			break;
		
		    default:
		    break;
		}
	}

	/** A row opens the invited user's profile. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, InvitedUserInfoActivity.class).putExtra("user", invitations.get(position)));
		applySlideAnimation();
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
}
