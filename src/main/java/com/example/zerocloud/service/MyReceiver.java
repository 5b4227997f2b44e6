/*
 * Broadcast receiver that starts the service after boot, user-present or ringer-mode broadcasts
 * when the running flag is false, and asks a running service to check its connection on
 * user-present. After every action it also shows or hides the list's network bar according to
 * network availability, and on loss it stops the heartbeat.
 */
package com.example.zerocloud.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.utils.Logger;

public class MyReceiver extends BroadcastReceiver {
	final String bootAction = "android.intent.action.BOOT_COMPLETED";
	final String offlineAction = "offline";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(bootAction)) {
			if (!MyService.running) {
				context.startService(UILApplication.serviceIntent);
			}
		}
		if (intent.getAction().equals(offlineAction)) {
		}
		if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			if (!MyService.running)
				context.startService(UILApplication.serviceIntent);
			else {
				// running is only set true in onStartCommand, which follows onCreate, where
				// instance is set.
				MyService.instance.checkConnection();
				Logger.logWarn("testData", "server");

			}
		}
		if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
			if (!MyService.running) {
				context.startService(UILApplication.serviceIntent);
			}
		}
		// This runs for every action received, not only connectivity changes.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info == null) {
			if (Fragment_list.instance != null)
				Fragment_list.instance.showNetworkBar();
			// Clearing running makes the next broadcast that finds a network start the service
			// again, which queues a reconnect.
			MyService.running = false;
			MyService.stopHeartbeat();
		} else {
			if (Fragment_list.instance != null)
				Fragment_list.instance.hideNetworkBar();
			if (!MyService.running) {
				context.startService(UILApplication.serviceIntent);
			}
		}
	}
}
