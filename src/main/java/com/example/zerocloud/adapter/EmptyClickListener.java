/*
 * Click listener that does nothing on click; it only keeps the chat adapter given at construction.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class EmptyClickListener implements View.OnClickListener{

	final ChatAdapter adapter;

	EmptyClickListener(ChatAdapter chatAdapter) {
		this.adapter = chatAdapter;
	}

	@Override
	public void onClick(View v) {

	}

}
