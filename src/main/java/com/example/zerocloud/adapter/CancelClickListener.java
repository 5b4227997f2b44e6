package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.data.ShareItem;
import com.example.zerocloud.fragment.Fragment_translate;

/**
 * Removes an uploading row. Row position p maps to GlobalState.shareItems index p-1 because of the
 * header.
 */
class CancelClickListener implements View.OnClickListener {
	final UploadAdapter owner;
	final int position;
	final ShareItem item;
	CancelClickListener(UploadAdapter owner, int pos, ShareItem item){
		this.owner = owner;
		this.position = pos;
		this.item = item;
	}
	@Override
	public void onClick(View view) {

		// Position 0 is the header and is never removed. A selected entry has its running upload
		// cancelled before it is removed; only then may the upload loop start the next one.
		if (position > 0 && GlobalState.shareItems.get(position-1).isSelected()){
			owner.cancelUpload();
			try {
				UILApplication.database.deleteFailedFile(item.getSize());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			owner.removeItem(position); 
			GlobalState.shareItems.remove(position-1);
			owner.needRefresh = true;
		}else if(position>0){
			try {
				UILApplication.database.deleteFailedFile(item.getSize());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			GlobalState.shareItems.remove(position-1);
			owner.removeItem(position);
		}
		
		// An empty queue leaves no rows under the header, so the header is removed and the
		// fragment is told.
		if (GlobalState.shareItems.size() == 0){
			try {
				if(owner.items.get(0).index == 0){ // index == 0 为“正在上传”标题
					owner.items.remove(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Fragment_translate.instance.refreshUploadList();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		
		}
		owner.notifyDataSetChanged();
	}

	

}
