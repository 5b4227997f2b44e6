/*
 * Click handler that passes its stored item to the owning adapter's deleteItem, which drops the
 * row and its failed-file record.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.data.ShareItem;

class DeleteClickListener3 implements View.OnClickListener {
	final UploadAdapter owner;

	final ShareItem item;

	DeleteClickListener3(UploadAdapter owner, ShareItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		owner.deleteItem(this.item);
	}

}
