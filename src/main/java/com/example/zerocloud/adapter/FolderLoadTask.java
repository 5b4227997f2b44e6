/*
 * Runs on the worker thread started by loadFolder: it loads the state of the entry at
 * selectedPosition and posts the outcome to the adapter's handler, as what 0 with the loaded state
 * or what -1 with the result code.
 */
package com.example.zerocloud.adapter;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class FolderLoadTask implements Runnable
{

	final FileListAdapter4 adapter;

	FolderLoadTask(FileListAdapter4 adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		ResultCode resultCode=null;
		try
		{
			// An exception leaves resultCode null, which is reported as a failure.
			resultCode = adapter.fileList.get(adapter.selectedPosition).state.load("WP", false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if (resultCode != ResultCode.SUCCESS)
		{
			Message msg = new Message();
			msg.obj = resultCode;
			msg.what = -1;
			this.adapter.handler.sendMessage(msg);
		}
		else
		{
			Message msg = new Message();
			msg.obj = adapter.fileList.get(adapter.selectedPosition).state;
			msg.what = 0;
			adapter.handler.sendMessage(msg);
		}
	}
};
