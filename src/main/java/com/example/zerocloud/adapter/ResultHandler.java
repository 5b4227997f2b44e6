/*
 * Receives FolderLoadTask results on the adapter's handler thread and closes the loading dialog in
 * both cases. On success it shows the folder dialog and fills its statistics, or shows a toast for
 * an empty folder; either way the selection is then cleared and the rows redrawn.
 */
package com.example.zerocloud.adapter;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.ToastUtil;

class ResultHandler extends Handler
{
	final FileListAdapter4 adapter;

	ResultHandler(FileListAdapter4 adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			this.adapter.loadingDialog.dismiss();
			FileEntry2 folder = (FileEntry2) msg.obj;
			if (folder.files.size() == 0)
			{
				ToastUtil.showToast(this.adapter.context, this.adapter.context.getString(R.string.gp_toast_nofile_infolder));
				this.adapter.selectedPosition = -1;
				this.adapter.notifyDataSetChanged();
				return;
			}
			// showFolderInfo must run first, since it creates pieItems and the text views that
			// addFolderStats writes.
			this.adapter.showFolderInfo(folder);
			try
			{
				this.adapter.addFolderStats(folder.files);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			this.adapter.selectedPosition = -1;
			this.adapter.notifyDataSetChanged();
			break;

		// A failure only closes the loading dialog; the selection and rows stay as they were.
		case -1:
			this.adapter.loadingDialog.dismiss();
			ResultCode result = (ResultCode) msg.obj;
			break;
		}
	}

}
