/*
 * Starts a rename for one row: it closes the popup if shown, makes the row's position the
 * selection, then opens the rename dialog, which reads that selection.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class RenameClickListener2 implements View.OnClickListener
{

	final FileListAdapter4 adapter;
	final int position;

	RenameClickListener2(FileListAdapter4 adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		if (this.adapter.isPopupShowing())
		{
			this.adapter.dismissPopup();
		}
		this.adapter.selectedPosition = this.position;
		this.adapter.showRenameDialog();
	}
}
