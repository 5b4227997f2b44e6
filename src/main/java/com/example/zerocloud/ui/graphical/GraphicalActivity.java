/*
 * Shows how one storage space's files are spread across servers as a pie chart. onCreate reads the
 * space type from the intent, and initViews configures the chart and queues QueryDataTask on the
 * connection thread. DataResultHandler later calls showSpaceData, which sums each file block's
 * share per server into UsageItem objects and totalSize. updateChart then turns those sums into
 * percentage slices labelled with server names. The loading dialog stays up from loadSpaceData
 * until updateChart, or the handler's no-data or error branch, closes it.
 */
package com.example.zerocloud.ui.graphical;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.crypto.ChannelDistributor;
import com.example.zerocloud.prot.model.FileBlock;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.FormatUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GraphicalActivity extends BaseActivity {

	private TextView titleView, fileSizeView, sizeView;
	private PieChart chart;
	private Button backButton;

  private ProtocolClient service;
	/**
	 * One item per server holding at least one block; filled by showSpaceData and read by
	 * updateChart.
	 */
	private List<UsageItem> usageItems;
	/**
	 * Running sum of the sizes of every entry passed to showSpaceData; updateChart divides each
	 * server's share by it.
	 */
	private long totalSize = 0L;

  /**
   * Copy of dataManager.entries made by DataResultHandler; package-visible so the handler can fill
   * it.
   */
  List<FileEntry> spaceList;
  FileEntry2 dataManager;

	/**
	 * Names of all session servers; updateChart labels a slice only when its server's name appears
	 * here.
	 */
	protected List<String> labels = new ArrayList<String>();
	/**
	 * Space code (WP, MP, PP or CP); onCreate replaces it with the intent's space extra before the
	 * query uses it.
	 */
	String spaceType = "WP";
	/**
	 * Created in the constructor so it exists before QueryDataTask can send to it.
	 */
	Handler handler;

	public GraphicalActivity() {
		handler = new DataResultHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graphical);
		// Must be read before initViews, because the query and the title check both use it and the
		// title check needs it non-null.
		spaceType = getIntent().getStringExtra("space");
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Drops pending query results so DataResultHandler does not touch views after the
			// activity is gone.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		this.service = UILApplication.getInstance().sessionConfig;
		dataManager = new FileEntry2(service);

    spaceList = new ArrayList<FileEntry>();
    usageItems = new ArrayList<UsageItem>();
    List<ServerInfo> serverList = UILApplication.getInstance().sessionConfig
				.getServers();
		// Sorting orders the labels list, but slices are matched to labels by exact name, so this
		// order does not decide which slice gets which name.
		Collections.sort(serverList, collatorComparator);
		for (ServerInfo server : serverList) {
			labels.add(server.getName());
		}

    titleView = (TextView) findViewById(R.id.graphical_title);
    fileSizeView = (TextView) findViewById(R.id.namespace_filesize);
    sizeView = (TextView) findViewById(R.id.namespace_size);
		backButton = (Button) findViewById(R.id.back);
    chart = (PieChart) findViewById(R.id.piechart);

		backButton.setOnClickListener(new BackClickListener(this));

    chart.setUsePercentValues(true);
    chart.setDescription("");
    chart.setExtraOffsets(5, 10, 5, 5);

    chart.setDragDecelerationFrictionCoef(0.95f);

    chart.setDrawHoleEnabled(true);
    chart.setHoleColorTransparent(true);

    chart.setTransparentCircleColor(Color.WHITE);
    chart.setTransparentCircleAlpha(110);

    // Zero hole and transparent-circle radii draw a solid pie despite the hole settings above.
    chart.setHoleRadius(0);
    chart.setTransparentCircleRadius(0);

    chart.setDrawCenterText(true);

    chart.setRotationAngle(0);
		// enable rotation of the chart by touch
    chart.setRotationEnabled(true);
    chart.setHighlightPerTapEnabled(true);

    chart.animateY(1400, com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad);
		try {
			// Only queues the query; data comes back later through DataResultHandler, so the title
			// below is set before any slice appears.
			loadSpaceData();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any other space code leaves the title as laid out.
		if (spaceType.equals("WP"))
			titleView.setText(getString(R.string.gp_text_cloudinfo));
		else if (spaceType.equals("MP"))
			titleView.setText(getString(R.string.gp_text_memoinfo));
		else if (spaceType.equals("PP"))
			titleView.setText(getString(R.string.gp_text_pwdinfo));
		else if (spaceType.equals("CP"))
			titleView.setText(getString(R.string.gp_text_contactinfo));
	}

	/**
	 * Builds one slice per UsageItem. The count comes from usageItems and the sizes from ranges,
	 * which is the same list when called from showSpaceData.
	 */
	private void updateChart(List<UsageItem> ranges) {
    ArrayList<com.github.mikephil.charting.data.Entry> yVals1 = new ArrayList<com.github.mikephil.charting.data.Entry>();
		// With a single server the only pass takes the last-slice branch, giving one slice of 100.
		for (int i = 0; i < usageItems.size(); i++) {
			if (i == usageItems.size() - 1) {
				// the last slice takes the remainder so the slices sum to 100
				float value = 100f;
        // Example: with earlier slices of 33.3 and 33.3, the last slice is 100 - 66.6 = 33.4.
        for (com.github.mikephil.charting.data.Entry v : yVals1) {
					value -= v.getVal();
				}
        yVals1.add(new com.github.mikephil.charting.data.Entry(value, i));
			} else {
        // The x-index i ties this value to the i-th name added to xVals.
        yVals1.add(new com.github.mikephil.charting.data.Entry(
						FormatUtil.percentageFloat(ranges.get(i).size,
								totalSize), i));
			}
		}
    ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < usageItems.size(); i++) {
			String label = usageItems.get(i).getEntry().name;
			// Exact name match against the server list; an item whose name is not found adds no
			// label.
			for (String found : labels) {
				if (found.equals(label)) {
					xVals.add(found);
					break;
				}
			}
		}
    PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setSliceSpace(2f);
		dataSet.setSelectionShift(5f);
		// Several built-in palettes are concatenated so that many servers still get distinct
		// colors.
		ArrayList<Integer> colors = new ArrayList<Integer>();
    for (int c : com.github.mikephil.charting.utils.ColorTemplate.VORDIPLOM)
			colors.add(c);

    for (int c : com.github.mikephil.charting.utils.ColorTemplate.JOYFUL)
			colors.add(c);

    for (int c : com.github.mikephil.charting.utils.ColorTemplate.COLORFUL)
			colors.add(c);

    for (int c : com.github.mikephil.charting.utils.ColorTemplate.LIBERTY)
			colors.add(c);

    for (int c : com.github.mikephil.charting.utils.ColorTemplate.PASTEL)
			colors.add(c);

    colors.add(com.github.mikephil.charting.utils.ColorTemplate.getHoloBlue());
		dataSet.setColors(colors);

    PieData data = new PieData(xVals, dataSet);
    // PercentFormatter shows values as percentages, matching setUsePercentValues(true) from
    // initViews.
    data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);
    chart.setData(data);

    // Null clears any highlighted slice before the redraw.
    chart.highlightValues((com.github.mikephil.charting.highlight.Highlight[]) null);
    chart.invalidate();
		// Closes the dialog that loadSpaceData opened.
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	/**
	 * Shows the loading dialog and hands QueryDataTask to connectionThread, so the query runs off
	 * the UI thread and DataResultHandler receives the outcome.
	 */
	private void loadSpaceData() {
    loadingDialog.setMessage(getString(R.string.gp_text_getcloudinfo));
    loadingDialog.show();
		connectionThread.addTask(new QueryDataTask(this));
	}

  /**
   * Called by DataResultHandler with spaceList after a successful, non-empty query.
   */
  public void showSpaceData(List<FileEntry> fileEntrys) {
    loadingDialog.setMessage(getString(R.string.gp_text_caculatingdata));
    for (FileEntry entry : fileEntrys) {
			totalSize += entry.size;
			// ChannelDistributor divides the entry's size across its blocks by distributionType;
			// getTarget(i) is the amount credited to block i's server.
			ChannelDistributor chaDis = new ChannelDistributor(
					(int) entry.distributionType, 1, 4,
          entry.blocks.size(), entry.size);
      for (int i = 0; i < entry.blocks.size(); i++) {
        FileBlock fileBlock = entry.blocks.get(i);
				boolean added = false;
        for (UsageItem item : usageItems) {
          // Servers are compared by reference, so blocks must point at the same ServerInfo
          // instance to accumulate into one item.
          if (item.getEntry() == fileBlock.server) {
            item.addSize(chaDis.getTarget(i));
						added = true;
						break;
					}
				}
        // The first block seen for a server creates its item, so usageItems, and therefore the
        // slice order, follows the order of first appearance.
        if (!added) {
					UsageItem item = new UsageItem();
					item.setEntry(entry.blocks.get(i).server);
          item.addSize(chaDis.getTarget(i));
					usageItems.add(item);
				}
			}
		}
		try {
			updateChart(usageItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shows the summed size through FormatUtil, with the file count in the other view.
		sizeView.setText(FormatUtil.formatSize(totalSize));
    fileSizeView.setText(fileEntrys.size() + "");
	}

}
