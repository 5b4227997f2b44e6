package com.example.zerocloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.constants.GroupKind;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.GroupPeer;
import com.example.zerocloud.testing.ServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group tab lists the groups the user created, then those the user joined. */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void listsCreatedThenJoinedGroups() throws Exception {
		GroupPeer me = new GroupPeer(cloud, "13800000001", "password1");
		me.createGroup("Family");
		me.client.logout(); // the app logs in next
		GroupPeer other = new GroupPeer(cloud, "13800000002", "password2");
		other.createGroup("Work", me.userId);
		other.createGroup("Chess");

		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		Fragment_group tab = GroupPeer.openGroupTab(host, main);

		List<String> rows = new ArrayList<>();
		for (int i = 0; i < tab.groupAdapter.getCount(); i++) {
			GroupInfo g = (GroupInfo) tab.groupAdapter.getItem(i);
			rows.add(g.getKind() == GroupKind.mCustom ? g.getName() : g.getKind().name());
		}
		assertEquals(List.of("mCreate", "Family", "mJoin", "Work"), rows);
		ListView list = main.findViewById(R.id.group_list);
		shadowOf(list).populateItems();
		assertEquals("我加入的群组", ((TextView) list.getChildAt(1 + 2).findViewById(R.id.groupitem_null)).getText().toString());
	}
}
