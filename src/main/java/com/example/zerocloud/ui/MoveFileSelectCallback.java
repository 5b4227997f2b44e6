/*
 * Reopens the folder whose breadcrumb was picked by passing its state to openRemoteFolder;
 * pathItems is not changed here.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.data.FileEntry;

class MoveFileSelectCallback implements BreadcrumbBar.BreadcrumbListener {

	MoveFileDialog dialog;

	MoveFileSelectCallback(MoveFileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSelected(FileEntry selectedItem) {
		dialog.openRemoteFolder(selectedItem.state);
	}

}
