package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.zerocloud.R;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Choose a login region: the keyword, the server's results, a result opened in the browser. */
@RunWith(RobolectricTestRunner.class)
public class SearchRegionTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	private String search(SearchRegionActivity s, String keyword) {
		AppHost.type(s, R.id.editText, keyword);
		ShadowToast.reset();
		AppHost.click(s, R.id.search);
		host.waitUntil("a toast", () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void searchesRegionsOnTheServerAndOpensOne() {
		LoginActivity login = host.openLogin();
		AppHost.click(login, R.id.tv_login_yu);
		SearchRegionActivity s = host.follow(SearchRegionActivity.class);

		assertEquals(s.getString(R.string.gp_fun_creategroup_nameinput), search(s, "  "));
		assertEquals(s.getString(R.string.gp_toast_thedomain_notexist), search(s, "火星"));
		assertEquals(String.format(s.getString(R.string.gp_toast_searched), 2), search(s, "北京"));
		ListView list = s.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());

		shadowOf(list).performItemClick(1);
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("北京大学", browser.getData().toString());
	}
}
