package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.utils.ToastUtil;

class RenameConfirmListener implements View.OnClickListener {
	/** event owner */
	final ContactListAdapter owner;

	/**
	 * create a new event listener
	 *
	 * @param outer owner that creates this event listener
	 */
	RenameConfirmListener(ContactListAdapter outer) {
		super();
		owner = outer;
	}

	@Override
	public void onClick(View v) {
		String name = this.owner.renameEditText.getText()
				.toString();
		if (owner.collects.get(owner.selectedPosition).baseName
				.equals(name.trim())) {
			ToastUtil.showToast(owner.mContext, owner.mContext.getString(R.string.gp_toast_name_notchange));
			this.owner.renameDialog.dismiss();
		} else {
			for (FileEntry entry : owner.collects) {
				if (entry.baseName.equals(name.trim())) {
					ToastUtil.showToast(owner.mContext, owner.mContext.getString(R.string.gp_toast_name_exist));
					return;
				}
			}
			this.owner.renameDialog.dismiss();
			this.owner.renameItem(this.owner.selectedPosition, name
					+ owner.collects.get(owner.selectedPosition).extension, name);
		}

	}
	
}
