/*
 * Closes the block information dialog built by showFileInfo when its close icon is tapped.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class FileInfoCloseListener implements View.OnClickListener
{
	FileListAdapter4 adapter;

	public FileInfoCloseListener(FileListAdapter4 adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		this.adapter.fileInfoDialog.dismiss();
	}

}
