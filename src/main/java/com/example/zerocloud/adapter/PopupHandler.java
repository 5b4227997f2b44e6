/*
 * Applies select-all (what 0) or select-none (what 1) to the adapter, swaps the top button's label
 * and records the state in allSelected, which onClick reads to pick the next message.
 */
package com.example.zerocloud.adapter;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;

class PopupHandler extends Handler{//处理全选逻辑

	final SelectActionPopup popup;

	PopupHandler(SelectActionPopup selectActionPopup) {
		this.popup = selectActionPopup;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what==0){
			popup.adapter.selectAll();
			popup.allButton.setText(popup.context.getString(R.string.gp_selectnone));
			popup.allSelected = true;

		}else if(msg.what==1){
			popup.adapter.deselectAll();
			popup.allButton.setText(popup.context.getString(R.string.gp_selectall));
			popup.allSelected = false;
		}
	}
}
