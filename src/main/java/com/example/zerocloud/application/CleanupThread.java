/*
 * Started by CrashHandler on its own thread while the crash log is being written. It clears the
 * stored session id and its time, drops the cipher key and key time from the session config,
 * empties the GlobalState collections, stops the service and its heartbeat, and clears
 * MyService.running. Each step sits in its own try block, so one failure does not skip the rest.
 */
package com.example.zerocloud.application;

import android.os.Looper;

import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.service.MyService;

// Resets the stored session and stops the background service after a crash.
class CleanupThread extends Thread {
	final CrashHandler crashHandler;
	
	CleanupThread(CrashHandler crashHandler){
		this.crashHandler = crashHandler;
	}
	
	@Override
	public void run() {
		// Gives the thread a message loop, which Android needs for any Handler created here;
		// loop() at the end keeps the thread alive afterwards.
		Looper.prepare();
		try{
			UILApplication.dataManager.setSessionId((byte[]) null);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			UILApplication.dataManager.setSessionIdTime(0L);
		}catch(Exception e1){
			e1.printStackTrace();
		}
		
		try{
			if(UILApplication.getInstance().sessionConfig.getCipher()!=null)
				
				UILApplication.getInstance().sessionConfig.getCipher().key = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			if(UILApplication.getInstance().sessionConfig.getCipher()!=null)		
				UILApplication.getInstance().sessionConfig.getCipher().keyTime = 0L;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try {
			GlobalState.shareItems.clear();
			GlobalState.remoteFiles.clear();
			GlobalState.selectedItems.clear();
			crashHandler.context.stopService(UILApplication.serviceIntent);
			MyService.stopHeartbeat();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			MyService.running = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Looper.loop();
	}
}
