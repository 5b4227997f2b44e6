/*
 * Closes the adapter's delete confirmation dialog when its cancel button is tapped, leaving the
 * list unchanged.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class DeleteCancelListener3 implements View.OnClickListener
{

	final FileListAdapter4 adapter;

	DeleteCancelListener3(FileListAdapter4 adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		adapter.deleteDialog.dismiss();
	}
}
