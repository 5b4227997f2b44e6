package com.example.zerocloud.ui.buyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.server.Store;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.ui.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings shows the days left and opens the packages the server offers; WeChat Pay is a
 * stand-in that never pays, so the user is told and the account gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BuySpaceTest {

	static final long DAY = 24 * 3600 * 1000L;

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void aPackageChosenAndPaidForIsNotGranted() {
		long uid = cloud.server().seedAccount("13800000001", "password1");
		long start = System.currentTimeMillis() + 3600_000L - 10 * DAY;
		cloud.server().setPackage(uid, 1, start, 30); // 20 days and an hour left
		synchronized (cloud.server().store()) {
			cloud.server().account(uid).displayFlag = 1; // a region account: its package is read
		}
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		host.waitUntil("the package read", () -> com.example.zerocloud.application.UILApplication.getInstance().isSyncing);
		AppHost.click(main, R.id.fragmentpan_head);
		SettingActivity setting = host.follow(SettingActivity.class);
		assertEquals("剩余20天", ((TextView) setting.findViewById(R.id.setting_buyspace_resttime)).getText().toString());

		AppHost.click(setting, R.id.setting_buyspace);
		BuySpaceActivity buy = host.follow(BuySpaceActivity.class);
		ListView offers = buy.findViewById(R.id.buyspace_list);
		host.waitUntil("the offers", () -> offers.getAdapter().getCount() == 3);
		assertEquals("10", text(offers, 0, R.id.space));
		assertEquals("10.0", text(offers, 0, R.id.price));
		assertEquals("50", text(offers, 1, R.id.space));
		assertEquals("40.0", text(offers, 1, R.id.price));
		offers.performItemClick(null, 1, 0);
		AppHost.click(buy, R.id.buyspace_pay);
		host.waitUntil("the payment's end", () -> "支付未完成，未购买空间".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(buy.isFinishing());
		synchronized (cloud.server().store()) {
			Store.Account a = cloud.server().account(uid);
			assertEquals(5L << 30, a.totalSpace);
			assertEquals(start, a.packageStart);
			assertEquals(30, a.packageDays);
		}
	}
}
