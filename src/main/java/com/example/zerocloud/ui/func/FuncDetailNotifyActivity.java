/*
 * Displays one sent notification passed in the intent as a DatedItem under the key "detailNotify".
 * onCreate reads the extra, then showDetail fills the views with the formatted time, title,
 * content and a summary. The summary is built from the comma-joined receiver names and the total
 * and read counts. The counts are wrapped in blue font tags, and the summary goes through
 * Html.fromHtml so they appear colored.
 */
package com.example.zerocloud.ui.func;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.Block;
import com.example.zerocloud.prot.model.DatedItem;
import com.example.zerocloud.utils.DateFormatter;

import java.util.List;

public class FuncDetailNotifyActivity extends Activity implements View.OnClickListener {
	private Button backButton;
	private TextView timeView;
	private TextView titleView;
	private TextView contentView;
	private TextView textView;
	private DatedItem notifyInfo;
	private List<Block> receivers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_func_detail);
		// The extra must be present, since showDetail calls getReceivers on it outside any try.
		notifyInfo = (DatedItem)this.getIntent().getSerializableExtra("detailNotify");
		showDetail();
	}

	private void showDetail() {
		receivers = notifyInfo.getReceivers();
		int total = notifyInfo.getTotal();
		int read = notifyInfo.getRead();
		StringBuilder str = new StringBuilder();
		// Joins names with a comma after each but the last: receivers A, B, C give "A,B,C", and an
		// empty list gives an empty string.
		for (int i = 0; i < receivers.size(); i++) {
			if (i == receivers.size()-1) {
				str.append(receivers.get(i).getName());
			} else {
				str.append(receivers.get(i).getName()+",");
			}
		}
		String text = String.format(getString(R.string.gp_func_notify_text1),
						str.toString(), 
						"<font color='#4B9FFA'>"+total+"</font>",
						"<font color='#4B9FFA'>"+read+"</font>");
		backButton = (Button) findViewById(R.id.function_back);
		backButton.setOnClickListener(this);
		timeView = (TextView) findViewById(R.id.func_detail_time);
		textView = (TextView) findViewById(R.id.func_detail_text);
		contentView = (TextView) findViewById(R.id.func_detail_content);
		titleView = (TextView) findViewById(R.id.func_detail_title);
		
		// The four setText calls share one try, so an exception in any of them skips those after
		// it.
		try {
			timeView.setText(DateFormatter.formatDateTime(notifyInfo.getTime()));
			textView.setText(Html.fromHtml(text));
			titleView.setText(notifyInfo.getTitle());
			contentView.setText(notifyInfo.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.function_back:
			FuncDetailNotifyActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
