/*
 * Opens the adapter's delete confirmation dialog for the row at selectedPosition when a row's
 * delete action is tapped.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class DeleteClickListener2 implements View.OnClickListener
{

	final FileListAdapter4 adapter;

	DeleteClickListener2(FileListAdapter4 adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		this.adapter.showDeleteDialog();
	}
}
