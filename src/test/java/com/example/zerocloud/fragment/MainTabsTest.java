package com.example.zerocloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.zerocloud.R;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5's check: the main screen a login starts shows its four pages and the tabs switch them. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	private static Fragment shown(MainActivity main) {
		ViewPager pager = main.findViewById(R.id.viewpager);
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		assertTrue(f.isAdded() && f.getView() != null && f.getUserVisibleHint());
		return f;
	}

	@Test
	public void theFourTabsSwitchThePages() {
		cloud.server().seedAccount("13800000001", "password1");
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		ViewPager pager = main.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(shown(main) instanceof Fragment_list);

		AppHost.click(main, R.id.mf_transfer);
		assertTrue(shown(main) instanceof Fragment_translate);
		AppHost.click(main, R.id.mf_more);
		assertTrue(shown(main) instanceof Fragment_group);
		AppHost.click(main, R.id.mf_upload);
		assertTrue(shown(main) instanceof Fragment_upload);
		AppHost.click(main, R.id.mf_filelist);
		assertTrue(shown(main) instanceof Fragment_list);
	}
}
