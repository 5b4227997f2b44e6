/*
 * Looks up a server by numeric cloud ID: the typed text is parsed as a long and SearchServerTask
 * is queued on connectionThread. Empty input gets a toast. The handler's pending messages are
 * cleared in onDestroy.
 */
package com.example.zerocloud.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.utils.ToastUtil;

public class SearchServerActivity extends BaseActivity implements View.OnClickListener {

	private EditText searchInput;
	/**
	 * Static, so a found server can be read by other screens after this one closes.
	 */
	public static ServerInfo selectedServer;
	private TextView searchOkButton;

	ProtocolClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_searchserver);
		initSearchServerViews();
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

	private void initSearchServerViews() {

		client = UILApplication.getInstance().sessionConfig;

		searchInput = (EditText) findViewById(R.id.server_search_edit);
		searchOkButton = (TextView) findViewById(R.id.server_search_ok);
		searchOkButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.server_search_ok:
			String serverId = searchInput.getText().toString();
			if (serverId == null || "".equals(serverId)) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_input_cloudID));
				return;
			}
			try {
				// Long.valueOf throws for text such as "12a" or a number beyond the long range;
				// the exception is only printed and no toast is shown.
				searchServerById(Long.valueOf(serverId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	public void searchServerById(long serverId) {
		// The lookup runs as a queued task rather than on the UI thread.
		connectionThread.addTask(new SearchServerTask(this, serverId));
	}

	Handler handler = new SearchServerHandler(this);
}
