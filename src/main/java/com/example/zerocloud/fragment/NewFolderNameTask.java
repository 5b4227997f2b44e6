/*
 * Background task that picks the first unused default folder name under the current root and then
 * posts what 9. It tries the gp_dialog_newpkg string, then that string followed by (1), (2) and so
 * on. For each try it builds a fresh FileEntry2 and tests it against folderFiles.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.ui.BackgroundTask;

class NewFolderNameTask implements BackgroundTask {

	final Fragment_list listFragment;

	NewFolderNameTask(Fragment_list fragment) {
		this.listFragment = fragment;
	}

	@Override
	public void execute() {
		for (int i = 0; i < 2147483647; ++i) {
			this.listFragment.newFolderTarget = new FileEntry2(
					this.listFragment.session);
			this.listFragment.newFolderTarget.parent = Fragment_list.rootFolder.state;

			// Example: if the plain name and (1) both exist, the third pass leaves newFolderTarget
			// named with (2) and posts the message.
			if (i == 0)
				this.listFragment.newFolderTarget.name = this.listFragment.getString(R.string.gp_dialog_newpkg);
			else {
				this.listFragment.newFolderTarget.name = (this.listFragment.getString(R.string.gp_dialog_newpkg) + "("
						+ i + ")");
			}
			if (!this.listFragment.folderFiles
					.contains(this.listFragment.newFolderTarget)) {
				final Message localMessage = new Message();
				localMessage.what = 9;
				this.listFragment.scrollHandler.sendMessage(localMessage);
				break;
			}
		}
	}
}
