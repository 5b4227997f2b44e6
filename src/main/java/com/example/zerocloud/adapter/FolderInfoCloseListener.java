/*
 * Closes the folder information dialog built by showFolderInfo when its close icon is tapped.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class FolderInfoCloseListener implements View.OnClickListener
{
	FileListAdapter4 adapter;

	public FolderInfoCloseListener(FileListAdapter4 adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{

		this.adapter.folderInfoDialog.dismiss();
	}
}
