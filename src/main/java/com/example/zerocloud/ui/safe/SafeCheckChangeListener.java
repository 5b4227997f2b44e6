/*
 * Starts encryption or decryption when the encryption switch changes, unless the switch reports
 * isComplete. It sets the loading dialog message for the chosen direction and makes the dialog
 * non-cancelable, so it cannot be dismissed while files are processed. Then it shows the dialog
 * and calls encryptOrDecrypt with the new checked state.
 */
package com.example.zerocloud.ui.safe;

import android.widget.CompoundButton;

import com.example.zerocloud.R;

class SafeCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		
		final SafeActivity activity;
		
		
		SafeCheckChangeListener(SafeActivity a) {
			this.activity = a;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				if (!activity.encryptSwitch.isComplete()) {
					activity.loadingDialog.setMessage(activity.getString(R.string.gp_text_encrypting));
					activity.loadingDialog.setCancelable(false);
					activity.loadingDialog.setCanceledOnTouchOutside(false);
					activity.loadingDialog.show();
					activity.encryptOrDecrypt(isChecked);
				}
			} else {
				if (!activity.encryptSwitch.isComplete()) {
					activity.loadingDialog.setMessage(activity.getString(R.string.gp_text_decrypting));
					activity.loadingDialog.setCancelable(false);
					activity.loadingDialog.setCanceledOnTouchOutside(false);
					activity.loadingDialog.show();
					activity.encryptOrDecrypt(isChecked);
				}
			}
		}

	}
