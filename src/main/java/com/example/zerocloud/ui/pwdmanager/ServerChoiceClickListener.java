/*
 * Closes the save dialog and then continues the save according to the activity's syncMode.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.content.Intent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.ui.ChoiceServerActivity;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ServerSelector;

class ServerChoiceClickListener implements View.OnClickListener {
	final PwdDetailActivity activity;
	ServerChoiceClickListener(PwdDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveDialog.dismiss();
		// Mode 1 opens server choice with flag 0 and request code 0. Mode 2 saves at once with a
		// fresh item list. Any other value shows the loading dialog and starts ServerSelector
		// checks on the session's servers, passing it the activity handler.
		if(activity.syncMode == 1){
			Intent it = new Intent(activity, ChoiceServerActivity.class);
			it.putExtra("flag", 0);
			activity.startActivityForResult(it, 0);
		}else if(activity.syncMode == 2){
			activity.items = activity.protocolClient.listItems();
			activity.saveEntry();
		}else{
			activity.loadingDialog.setMessage(activity.getString(R.string.gp_text_setting));
			activity.loadingDialog.show();
			ServerSelector.getInstance().startChecks(UILApplication.getInstance().sessionConfig.getServers(), activity.handler);
			Logger.logDebug("random-server", "use-" + System.currentTimeMillis());
		}
	}
}
