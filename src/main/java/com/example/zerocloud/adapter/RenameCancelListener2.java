/*
 * Closes the rename dialog when its cancel button is tapped, leaving the name unchanged.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class RenameCancelListener2 implements View.OnClickListener
{

	final FileListAdapter4 adapter;

	RenameCancelListener2(FileListAdapter4 adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		this.adapter.renameDialog.dismiss();
	}
}
