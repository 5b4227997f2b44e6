/*
 * Handles a tap on a folder row by flipping that entry's checked flag through an
 * ItemCheckedListener and then redrawing the folder list.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;
import android.widget.AdapterView;

class ToggleItemClickListener implements AdapterView.OnItemClickListener {
		final PwdManagerActivity activity;
		ToggleItemClickListener(PwdManagerActivity activity){
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Positions 0 to 4 never toggle; only later entries flip their checked flag.
			if(position > 4){
				// The listener gets no view and the inverse of the current flag, so an unchecked
				// entry becomes checked.
				new ItemCheckedListener(activity.folderAdapter, position).onCheckedChanged(null, !PwdManagerActivity.allFolders.get(position).checked);
				activity.folderAdapter.notifyDataSetChanged();
			}
		}
	}
