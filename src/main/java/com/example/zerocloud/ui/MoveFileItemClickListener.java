/*
 * Opens the tapped folder in the move dialog and extends the navigation path.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.data.FileEntry;

class MoveFileItemClickListener implements AdapterView.OnItemClickListener {

	MoveFileDialog dialog;

	MoveFileItemClickListener(MoveFileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final FileEntry selectedItem = dialog.selectedItems
				.get(position);
		// Only items not marked selected are opened. currentItem and scrollPosition are set before
		// openRemoteFolder. The item is then pushed onto pathItems and the breadcrumb, so both
		// follow the order of taps.
		if (!selectedItem.isSelected()) {
			dialog.loadingDialog.show();
			dialog.currentItem = selectedItem;
			dialog.scrollPosition = position;
			dialog.openRemoteFolder(dialog.currentItem.state);
			dialog.pathItems.add(dialog.currentItem);
			dialog.appendBreadcrumb(dialog.currentItem);
		}

	}

}
