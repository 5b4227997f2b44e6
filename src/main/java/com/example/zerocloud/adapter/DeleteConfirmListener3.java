/*
 * Carries out a confirmed delete: it passes the entry at the adapter's selectedPosition to the
 * list fragment, drops it from the list, clears the selection, redraws the rows and closes the
 * dialog.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class DeleteConfirmListener3 implements View.OnClickListener
{
	final FileListAdapter4 adapter;

	DeleteConfirmListener3(FileListAdapter4 adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	
	public void onClick(View v)
	{

		// The entry's selected flag picks deleteFolder when true and deleteFile otherwise; each
		// branch reads the entry before remove shifts the list.
		if(!adapter.fileList.get(adapter.selectedPosition).selected)
		{
			adapter.fragmentList.deleteFile(this.adapter.fileList.get(this.adapter.selectedPosition));
			adapter.fileList.remove(adapter.selectedPosition);
		}
		else
		{
			adapter.fragmentList.deleteFolder(this.adapter.fileList.get(this.adapter.selectedPosition));
			adapter.fileList.remove(adapter.selectedPosition);
		}
		
		adapter.selectedPosition = -1;
		adapter.notifyDataSetChanged();
		adapter.deleteDialog.dismiss();
	}
}
