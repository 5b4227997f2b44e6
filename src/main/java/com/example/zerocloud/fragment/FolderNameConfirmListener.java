/*
 * Confirm handler for the folder-name dialog. It checks the typed name and closes the dialog only
 * when the name is non-empty and not already in folderFiles.
 */
package com.example.zerocloud.fragment;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

class FolderNameConfirmListener implements View.OnClickListener {

	final Fragment_list listFragment;

	FolderNameConfirmListener(Fragment_list fragment) {
		this.listFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String folderName = this.listFragment.newPkgEdit.getText().toString();
		// Only exactly empty text is rejected, so a name made of spaces passes.
		if (folderName.equals("")) {
			ToastUtil.showToast(this.listFragment.getActivity(),
					this.listFragment.getString(R.string.gp_toast_name_notnull));
		} else {
			// contains tests newFolderTarget itself, so the name must be set first. The name stays
			// set even when it is rejected as a duplicate.
			this.listFragment.newFolderTarget.name = folderName;
			if (this.listFragment.folderFiles.contains(this.listFragment.newFolderTarget)) {
				ToastUtil.showToast(this.listFragment.getActivity(),
						this.listFragment.getString(R.string.gp_toast_folder_exist));
			} else {
				this.listFragment.newPkgDialog.dismiss();
				// After the dialog closes, showNewPkgDialog is called next.
				this.listFragment.showNewPkgDialog();
			}
		}
	}
}
