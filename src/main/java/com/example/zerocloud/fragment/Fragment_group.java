/*
 * Group list screen that shows the user's groups split into those they created and those they
 * joined, each part under its own header item. After the view is inflated, onActivityCreated
 * builds the views and adapter and calls topGroup, which either orders session.groups into the
 * adapter list or queues a fetch on the inherited task thread when that list is null. A handler
 * takes refresh and new-message signals by message code, and an add button shows or hides a menu
 * bar found in the hosting activity's layout. A static instance field points to the latest
 * fragment created.
 */
package com.example.zerocloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.GroupListAdapter2;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.prot.constants.GroupKind;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.refreshview.XListView;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.GroupMessageActivity;
import com.example.zerocloud.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Fragment_group extends BaseFragment implements View.OnClickListener{
	private ImageView				add;
	private View					rootView;
	private FrameLayout				lv_info;

	LinearLayout			tabHost;
	ImageView				ln_0;
	ImageView				ln_1;

	ImageView				msg_ti;
	private GroupInfo	create;
	private GroupInfo	join;

	ProtocolClient			session;
	/**
	 * Set in onActivityCreated, so it points to the most recently created instance.
	 */
	public static Fragment_group instance;
	GroupInfo								editg;


	List<ChatMessage>			itemList;
	boolean add_1=false;
	Animation in;
	Animation out;


	public GroupListAdapter2							groupAdapter;
	public List<GroupInfo> groupList;
	public List<GroupInfo> groupList1;
	public List<GroupInfo> groupList2;
	List<ChatMessage> groupMessageList;

	List<GroupFile> groupFileList;
	List<GroupFile> tempGroupList ;


	ChatDatabase groupManager;
	XListView groupListView;

	long timestamp;
	/**
	 * GroupMessageHandler receives code 3 from notifyNewMessage and code 4 from
	 * sendRefreshMessage.
	 */
	Handler handler = new GroupMessageHandler(this);
	View.OnKeyListener key=new BackKeyListener(this);
	private boolean isClickFragment=false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This call comes before initViews, while add_1 is still false, so it never tries to hide
		// a menu whose views are not yet bound.
		setUserVisibleHint(true);
		instance=this;
		initViews();
		initListeners();

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView must be set here before onActivityCreated, because initViews looks up the list,
		// add button and message views through it.
		rootView = inflater.inflate(R.layout.activity_group, null);
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.setOnKeyListener(key);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		session = UILApplication.getInstance().sessionConfig;
		groupManager=ChatDatabase.getInstance(getActivity());
		create = new GroupInfo();
		join = new GroupInfo();
		create.setKind(GroupKind.mCreate);
		join.setKind(GroupKind.mJoin);
		itemList = new ArrayList<>();
		// The tab bar and its two buttons are looked up in the activity's layout, not in rootView,
		// so they exist only when the hosting activity provides those ids.
		tabHost = (LinearLayout) getActivity().findViewById(R.id.ln_tabHost);
		ln_0 = (ImageView) getActivity().findViewById(R.id.im_creat_name);
		ln_1 = (ImageView) getActivity().findViewById(R.id.im_search_name);
		in = AnimationUtils.loadAnimation(getActivity(), R.anim.a);
		out = AnimationUtils.loadAnimation(getActivity(), R.anim.b);
		add = (ImageView) rootView.findViewById(R.id.iv_group_selectAdd);
		lv_info = (FrameLayout) rootView.findViewById(R.id.framelv_group_info);
		msg_ti= (ImageView) rootView.findViewById(R.id.group_msg_tishi);
		groupListView=(XListView) rootView.findViewById(R.id.group_list);
	//  设置点击监听
		add.setOnClickListener(this);
		lv_info.setOnClickListener(this);

		groupList = new ArrayList<>();
		groupList1 = new ArrayList<>();
		groupList2 = new ArrayList<>();
		groupAdapter = new GroupListAdapter2(getActivity(),groupList);
		groupListView.setAdapter(groupAdapter);
		topGroup();
		notifyNewMessage();
		groupListView.setOnItemClickListener(new GroupItemClickListener(this));
		groupListView.setXListViewListener(new GroupRefreshListener(this));
	}

	/**
	 * The result always starts with the created groups and then the joined ones, each part led by
	 * its header item: groups A (creator), B (joined), C (creator) give [create, A, C, join, B].
	 */
	final void topGroup() {
  groupList = session.groups;

		groupList1.clear();
		groupList2.clear();
		// With no groups cached in the session, a fetch is queued instead, and finishRefresh is
		// not called on this path.
		if(groupList==null){
			loadGroups();
		}else {
		for (int i=0;i<groupList.size();i++) {
				GroupInfo groupInfo=groupList.get(i);
				groupMessageList =new ArrayList<>();
			groupFileList =new ArrayList<>();
			tempGroupList =new ArrayList<>();
			// Each refresh puts new empty lists under every group id, replacing any lists already
			// stored for that group.
			GlobalState.groupUploads.put(groupInfo.groupId, groupMessageList);
			GlobalState.groupDownloads.put(groupInfo.groupId, groupFileList);
				if (groupInfo.isCreator()){
					groupList1.add(groupInfo);
				} else {
					groupList2.add(groupInfo);
				}
			}

		// A new list is built so that adding the header items does not change session.groups.
		groupList=new ArrayList<>();
			if (groupList1.size()!=0){
				groupList.add(create);
			}
			groupList.addAll(groupList1);
			if (groupList2.size()!=0){
				groupList.add(join);
			}

			groupList.addAll(groupList2);
		updateGroups(groupList);
			finishRefresh();
		}

	}
	public void loadGroups() {
		// GroupDataCallback is run later on the queue thread started in BaseFragment.onCreate.
		socketManager.addTask(new GroupDataCallback(this));
	}

	public void hideAddMenu(){
		add_1 =false;
		add.startAnimation(out);
		tabHost.setVisibility(View.GONE);
	}

	public void showAddMenu(){
		add_1 =true;
		add.startAnimation(in);
		tabHost.setVisibility(View.VISIBLE);
	}
	
	public void refreshAdapter() {
		groupAdapter.notifyDataSetChanged();
	}
	public  void sendRefreshMessage() {
		Message msg =new Message();
		msg.what=4;
        handler.sendMessage(msg);
	}
	public void updateGroups(List<GroupInfo> groups) {

		groupAdapter.setItems(groups);
		refreshAdapter();
	}

	private void initListeners() {
		ln_0.setOnClickListener(new CreateGroupClickListener(this));
		ln_1.setOnClickListener(new GroupFindClickListener(this));
	}
	public  void notifyNewMessage(){
		// A message is sent only while UILApplication.isInitialized is true; opening the message
		// screen in onClick sets it to false, so no further signals are sent until it is set true
		// again.
		if(UILApplication.isInitialized){
			Message msg =new Message();
			msg.what=3;
			handler.sendMessage(msg);
		}
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.framelv_group_info:
			// Clearing the flag and hiding the new-message marker before opening
			// GroupMessageActivity counts the messages as seen.
			UILApplication.isInitialized = false;
			msg_ti.setVisibility(View.GONE);
			intent = new Intent(getActivity(), GroupMessageActivity.class);
			startActivity(intent);
			BaseActivity.currentInstance.applySlideAnimation();

			break;
		case R.id.iv_group_selectAdd:
			if (add_1) {
				hideAddMenu();
			} else {
				showAddMenu();
			}
			break;
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isAdded keeps the visible branch from running before the fragment is attached, as in the
		// early call from onActivityCreated.
		if (isAdded() &&isVisibleToUser) {
			if (!isClickFragment){
				isClickFragment=true;
			}
		} else {
			if(!isVisibleToUser) {
				// Hiding the fragment while the add menu is open closes it, so the menu is not
				// left open when the user comes back.
				if (add_1){
						hideAddMenu();
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}


	private void finishRefresh() {
		groupListView.stopRefresh();
		groupListView.stopLoadMore();
		groupListView.setRefreshTime(DateFormatter.formatDateTime(System.currentTimeMillis()));
	}

	/**
	 * The loop walks a copy of groupList, so removing entries from the real list does not throw
	 * ConcurrentModificationException, and every entry with a matching id is removed.
	 */
	public void removeGroup(GroupInfo group) {
		// The group comes from another screen, a copy: removed by id; the adapter holds its own list.
		for (GroupInfo g : new ArrayList<>(groupList))
			if (g.groupId == group.groupId)
				groupList.remove(g);
		updateGroups(groupList);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled; the edited fields are copied into editg
		// in place, so the list shows them after refreshAdapter without reloading groups.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			GroupInfo g = (GroupInfo) data.getSerializableExtra("GE");
			editg.setName(g.getName());
			editg.setAvatar(g.getAvatar());
			editg.setNotice(g.getNotice());
			editg.setDescription(g.getDescription());
			editg.setCategory(g.getCategory());

		}
		super.onActivityResult(requestCode, resultCode, data);
		// The adapter is refreshed for every result, including ones not handled above.
		refreshAdapter();
	}
}
