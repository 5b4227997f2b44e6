/*
 * Opens the detail activity's web field in a browser, but does nothing while the screen is in edit
 * mode.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenUrlClickListener implements View.OnClickListener {
		final PwdDetailActivity activity;

		OpenUrlClickListener(PwdDetailActivity activity){
			this.activity = activity;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			if(activity.editable){
				return;
			}
			String webUrl = activity.webEdit.getText().toString();
			Uri webUri = null;
			
			try {
				webUri = Uri.parse("http://" + webUrl);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				Intent it = new Intent(Intent.ACTION_VIEW, webUri);
				it.addCategory(Intent.CATEGORY_DEFAULT);
				it.setDataAndTypeAndNormalize(webUri, "text/html");
				activity.startActivity(it);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				try {
					Intent it = new Intent(Intent.ACTION_VIEW, webUri);
					activity.startActivity(it);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
