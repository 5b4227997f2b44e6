package com.example.zerocloud.ui.graphical;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.testing.SessionSeed;
import com.example.zerocloud.ui.SettingActivity;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings → file state → a space's chart, drawn from what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class SpaceChartTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void theDriveChartHasASlicePerCloudAndAnEmptySpaceSaysSo() throws Exception {
		cloud.server().seedAccount("13800000001", "password1");
		SessionSeed.driveFile("13800000001", "password1", "a.bin", 2000, 1, 2);
		SessionSeed.driveFile("13800000001", "password1", "b.bin", 2000, 2, 3);
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		AppHost.click(main, R.id.fragmentpan_head);
		SettingActivity setting = host.follow(SettingActivity.class);
		AppHost.click(setting, R.id.setting_filestate);
		NameSpaceActivity spaces = host.follow(NameSpaceActivity.class);

		AppHost.click(spaces, R.id.namespace_cloud);
		GraphicalActivity chart = host.follow(GraphicalActivity.class);
		TextView size = chart.findViewById(R.id.namespace_size);
		host.waitUntil("the drive's figures", () -> size.getText().length() > 0);
		assertEquals("云盘空间统计", ((TextView) chart.findViewById(R.id.graphical_title)).getText().toString());
		assertEquals("3.90KB", size.getText().toString());
		assertEquals("2", ((TextView) chart.findViewById(R.id.namespace_filesize)).getText().toString());

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the slices grow in
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		chart.findViewById(R.id.piechart).draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		assertEquals(3, drawn.getPathPaintHistoryCount()); // a slice per cloud holding blocks
		for (int i = 0; i < 3; i++)
			assertEquals(ColorTemplate.VORDIPLOM[i], drawn.getDrawnPathPaint(i).getColor());
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			texts.add(drawn.getDrawnTextEvent(i).text);
		Collections.sort(texts);
		assertEquals(Arrays.asList("25.0 %", "25.0 %", "50.0 %", "cloud1", "cloud2", "cloud3"), texts);

		AppHost.click(spaces, R.id.namespace_memo);
		host.follow(GraphicalActivity.class);
		host.waitUntil("the empty memo space", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
