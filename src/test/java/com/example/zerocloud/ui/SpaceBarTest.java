package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.testing.SessionSeed;
import com.example.zerocloud.view.MyProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The space bar in Settings shows the server's used/total; a region account also gets a bar per cloud. */
@RunWith(RobolectricTestRunner.class)
public class SpaceBarTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	SettingActivity openSettings(boolean region) throws Exception {
		long uid = cloud.server().seedAccount("13800000001", "password1");
		SessionSeed.driveFile("13800000001", "password1", "a.bin", 3000);
		synchronized (cloud.server().store()) {
			cloud.server().account(uid).totalSpace = 10_000;
			cloud.server().account(uid).displayFlag = region ? 1 : 0;
		}
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		AppHost.click(main, R.id.fragmentpan_head);
		SettingActivity setting = host.follow(SettingActivity.class);
		TextView space = setting.findViewById(R.id.setting_space);
		host.waitUntil("the space figures", () -> space.length() > 0);
		return setting;
	}

	@Test
	public void theBarShowsUsedOfTotal() throws Exception {
		SettingActivity setting = openSettings(false);
		assertEquals("2.92KB/9.76KB", ((TextView) setting.findViewById(R.id.setting_space)).getText().toString());
		assertEquals(30, ((ProgressBar) setting.findViewById(R.id.spaceinfo_pro)).getProgress());
		assertEquals(View.GONE, setting.findViewById(R.id.setting_space_info).getVisibility());
	}

	@Test
	public void aRegionAccountOpensABarPerPublicCloud() throws Exception {
		synchronized (cloud.server().store()) {
			cloud.server().storage(5).isPublic = false;
			cloud.server().storage(5).hidden = true; // a private cloud, known by its id only
		}
		SettingActivity setting = openSettings(true);
		assertEquals("2.92KB/9.76KB", ((TextView) setting.findViewById(R.id.setting_space)).getText().toString());
		AppHost.click(setting, R.id.setting_space_info);
		LinearLayout bars = setting.findViewById(R.id.setting_layout);
		assertEquals(View.VISIBLE, bars.getVisibility());
		assertEquals(1 + 4, bars.getChildCount()); // the whole, then each of the four public clouds
		for (int i = 0; i < bars.getChildCount(); i++)
			assertEquals(MyProgressBar.class, bars.getChildAt(i).getClass());
		AppHost.click(setting, R.id.setting_space_info);
		assertEquals(View.GONE, bars.getVisibility());
	}
}
