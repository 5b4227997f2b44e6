/*
 * Shows one approved group-join message that arrives as a Serializable under the "intogroup"
 * intent extra. The screen shows the message type's description, the group name and, on a cache
 * hit, the avatar cached for the message's user id. The name view shows the logged-in client's
 * name read from Fragment_list.instance, not a name from the message. The back button and the
 * system back key both report RESULT_OK to the caller before finishing.
 */
package com.example.zerocloud.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.prot.message.IntoGroupPassMessage;
import com.example.zerocloud.utils.imageloader.GroupImageLoader;
import com.example.zerocloud.view.CircleImageView;

public class GroupIntopassActivity extends Activity implements View.OnClickListener {

	private Button backButton;

	private IntoGroupPassMessage intoGroupMessage;

	GroupImageLoader imageLoader;

	private TextView contentView, nameView, groupNameView;

	private CircleImageView headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgitem_intopass);
		intoGroupMessage = (IntoGroupPassMessage) this.getIntent()
				.getSerializableExtra("intogroup");
		initViews();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.function_back);
		contentView = (TextView) findViewById(R.id.groupintopass_content);
		nameView = (TextView) findViewById(R.id.groupintopass_name);
		groupNameView = (TextView) findViewById(R.id.groupintopass_groupname);
		headView = (CircleImageView) findViewById(R.id.groupintopass_head);
		backButton.setOnClickListener(this);
		imageLoader = GroupImageLoader.getInstance(this);

		// These two setText calls sit outside any try block, so a missing "intogroup" extra leaves
		// intoGroupMessage null and initViews throws.
		contentView.setText(intoGroupMessage.getMessageType().getDescription());
		try {
			// Any exception while reaching the static client, such as a null instance, is printed
			// and the view keeps its layout text.
			nameView.setText(Fragment_list.instance.pkgClient.name);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		groupNameView.setText(intoGroupMessage.getGroupName());

		try {
			Bitmap cacheHead = imageLoader.getCachedBitmap(intoGroupMessage
					.getUserId());
			// On a cache miss nothing is loaded here, so the view keeps whatever image the layout
			// gives it.
			if (cacheHead != null) {
				headView.setImageBitmap(cacheHead);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.function_back:
			// The result has to be set before finish() for the caller's onActivityResult to
			// receive RESULT_OK and not RESULT_CANCELED.
			this.setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		this.setResult(RESULT_OK);
		super.onBackPressed();
	}
}
