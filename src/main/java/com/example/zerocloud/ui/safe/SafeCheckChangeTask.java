/*
 * Runnable started by encryptOrDecrypt. It loads the user's files into the activity's certificates
 * list once, then encrypts or decrypts each one with FileEncryptor and writes each successful file
 * back through updateNetFile. It ends by posting what 1 for encrypt or what 2 for decrypt to the
 * activity's handler, with obj true only if every file succeeded.
 */
package com.example.zerocloud.ui.safe;

import android.os.Message;

import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.crypto.FileEncryptor;

class SafeCheckChangeTask implements Runnable {
		final boolean isEncrypt;
		final SafeActivity activity;
		SafeCheckChangeTask(SafeActivity a,boolean en) {
			this.isEncrypt = en;
			this.activity = a;
		}
		@Override
		public void run() {
			try {
				// The list is cached on the activity, so later toggles reuse the first query's
				// result.
				if (null == activity.certificates) {
					activity.certificates = activity.certificateDao
							.getNetFilesByUser(activity.accountManager.getSession().userId, -1L);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			if (isEncrypt) {
				boolean flag = true;
				for (TransferTask netTransFile : activity.certificates) {
					boolean ret = FileEncryptor.encrypt(netTransFile,
							activity.accountManager);
					if (ret) {
						activity.certificateDao.updateNetFile(netTransFile);
						try {
							// After encryption the cached bitmap for this file's URL is dropped;
							// the decrypt branch does not do this.
							BitmapUtils.removeCachedBitmap(netTransFile.getUrl());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Logger.logWarn("", "" + netTransFile.getUrl());
						// A failed file is logged by URL and only clears flag; the loop goes on
						// with the remaining files.
						flag = false;
					}
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = flag;
				activity.handler.sendMessage(msg);
			} else {
				boolean flag = true;
				for (TransferTask netTransFile : activity.certificates) {
					boolean ret = FileEncryptor.decrypt(netTransFile,
							activity.accountManager);
					if (ret) {
						activity.certificateDao.updateNetFile(netTransFile);
					} else {
						Logger.logWarn("", "" + netTransFile.getUrl());
						flag = false;
					}
				}
				Message msg = new Message();
				msg.what = 2;
				msg.obj = flag;
				activity.handler.sendMessage(msg);
			}

		}
	}
