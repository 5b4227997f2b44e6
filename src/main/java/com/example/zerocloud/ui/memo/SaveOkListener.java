/*
 * Confirm button of the editor's save dialog, which appears when the user leaves with changed
 * text. After closing the dialog it picks the upload target by sendMode, as onClick does for a new
 * memo: 1 opens the server chooser with request code 0, 2 saves at once to the default parts, and
 * other values start ServerSelector checks that report to the activity's handler.
 */
package com.example.zerocloud.ui.memo;

import android.content.Intent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.ui.ChoiceServerActivity;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ServerSelector;

class SaveOkListener implements View.OnClickListener {
	
	final MemoDetailActivity activity;
	
	SaveOkListener(MemoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveDialog.dismiss();
		// Unlike the complete button, this path consults sendMode for existing memos too, so their
		// loaded parts may be replaced by the default ones.
		if (activity.sendMode == 1) {
			Intent intent = new Intent(
					activity,
					ChoiceServerActivity.class);
			intent.putExtra("flag", 0);
			activity.startActivityForResult(intent, 0);
		} else if (activity.sendMode == 2) {
			activity.attachments = activity.protocolClient.getDefaultParts();
			// onBackPressed set content before showing the dialog, so saveMemo builds from the
			// current editor text.
			activity.saveMemo();
		} else {
			activity.loadingDialog.setMessage(activity.getString(R.string.gp_text_setting)); //正在设置
			activity.loadingDialog.show();
			
			ServerSelector.getInstance().startChecks(UILApplication.getInstance().sessionConfig.getServerList(), activity.handler);
			Logger.logWarn("random-server", "use-" + System.currentTimeMillis());
		}
	}
	
}
