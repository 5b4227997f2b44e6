/*
 * Base screen fragment that gives each subclass its own background task queue, a loading dialog, a
 * relogin dialog and a hint dialog, all built in onCreate. Subclasses queue work with
 * socketManager.addTask, show server result codes through handleErrorCode, and call logoutAndExit
 * to wipe the session and restart at the login screen. The task thread is started in onCreate and
 * stopped in onDestroy, so tasks can only be queued between those two callbacks. The permission
 * helpers return true only when access is already granted; otherwise they request it and return
 * false.
 */
package com.example.zerocloud.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.service.MyService;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.LoadingDialog;
import com.example.zerocloud.ui.LoginActivity;
import com.example.zerocloud.ui.TaskQueueThread;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.Logger;

import java.util.Set;
import java.util.Timer;

public class BaseFragment extends Fragment {
	
    protected Set<String>						sessionSet;
	protected LoadingDialog						loadingDialog;
	/**
	 * The handler is created when the fragment is constructed and is bound to that thread's
	 * looper.
	 */
	Handler										uiHandler   			= new Handler();
	TaskQueueThread								socketManager;
	View										reloginView;
	Dialog										reloginDialog;
	TextView									reloginText;
	ResultCode                        errorCode;

	Dialog  hintDialog;
	TextView hintMessage,hintTitle,hintOkButton,hintCancelButton,hintExtra;
	View hintDivider;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new queue thread is made for every fragment instance, so the isRunning check below
		// always sees a fresh, unstarted thread.
		socketManager = new TaskQueueThread();
		if (!socketManager.isRunning()) {
			socketManager.start();
		}
		initLoading();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the queue here ends the thread that addTask feeds, so tasks queued after
		// onDestroy are never run.
		socketManager.stopRunning();		
	}

	/**
	 * Runs from onCreate, so getActivity must already be attached; the dialogs built here all take
	 * the hosting activity as their context.
	 */
	private void initLoading() {
		loadingDialog = new LoadingDialog(getActivity(), R.style.FullHeightDialog);
		loadingDialog.setMessage(getActivity().getString(R.string.gp_text_gettingdata));
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		try {
			// Any failure while reading the logged-in user's id, for example when no login info
			// exists, is caught and leaves sessionSet null, so subclasses must allow for a null
			// set.
			sessionSet = UILApplication.dataManager.getStringSet(String.valueOf(UILApplication.getInstance().sessionConfig.getLoginInfo().userId));
		}catch (Exception e){
 			e.printStackTrace();
		}

		initReloginDialog();
		initHintDialog();
	}

	private void initReloginDialog(){
		// The null check makes repeated calls reuse the dialog built the first time.
		if (reloginDialog==null){
			reloginView = View.inflate(getActivity(), R.layout.dialog_default, null);
			reloginDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
			reloginDialog.setContentView(reloginView);
			reloginText = (TextView) reloginView.findViewById(R.id.dialog_default_content1);
			reloginText.setText(getActivity().getString(R.string.gp_text_ver_timeout_relogin));
			((TextView) reloginView.findViewById(R.id.dialog_default_ok)).setOnClickListener(new DialogDismissListener(this));
			reloginDialog.setCancelable(false);
			reloginDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Each call makes a new Timer and runs the task once after 500 ms on that timer's background
	 * thread, not on the UI thread.
	 */
	public static void scheduleDelayedRestart(Context context){
		Timer timer = new Timer();
		timer.schedule(new ToggleKeyboardTask(context), 500);
	}


	public void overrideSlideAnimation() {
		getActivity().overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	public void initHintDialog(){
		if (hintDialog==null) {
			View view = View.inflate(getActivity(), R.layout.dialog_default_singlestr, null);
			hintDialog=new Dialog(getActivity(), R.style.FullHeightDialog);
			hintDialog.setContentView(view);

			hintTitle = (TextView) view.findViewById(R.id.dialog_default_content);
			hintMessage = (TextView) view.findViewById(R.id.dialog_default_content1);
			hintExtra = (TextView) view.findViewById(R.id.dialog_default_content2);

			hintDivider = view.findViewById(R.id.line);
			hintOkButton = (TextView) view.findViewById(R.id.dialog_default_ok);
			hintOkButton.setOnClickListener(new BuySpaceClickListener(this));
			hintCancelButton = (TextView) view.findViewById(R.id.dialog_default_cancel);
			hintCancelButton.setOnClickListener(new DismissClickListener(this));
		}
	}


	/**
	 * The branches are checked in order, so paid wins over timeOver; only the paid hint hides the
	 * OK button and divider and turns cancel into a plain OK.
	 */
	public void showTimeoutHint(int expireDays, boolean timeOver, boolean paid) {

		if (paid){
			int index = Math.abs(UILApplication.getInstance().counter);
			// The days remaining are 30 minus the day count FormatUtil.daysOf gives for the
			// absolute value of the application counter.
			int left =30-FormatUtil.daysOf(index);
			hintMessage.setText(String.format(getActivity().getString(R.string.gp_text_timeout_hint0),left));
			hintOkButton.setVisibility(View.GONE);
			hintDivider.setVisibility(View.GONE);
			hintCancelButton.setText(getActivity().getString(R.string.app_ok));
		} else if (timeOver){
			// The format shows 30 minus expireDays, so with expireDays 12 the message carries 18.
			hintMessage.setText(String.format(getActivity().getString(R.string.gp_text_timeover_hint0),30-expireDays));
			hintOkButton.setVisibility(View.VISIBLE);
			hintDivider.setVisibility(View.VISIBLE);
			hintCancelButton.setText(getActivity().getString(R.string.app_cancel));
		} else {
			hintMessage.setText(String.format(getActivity().getString(R.string.gp_text_nearover_hint1pre), expireDays));
			hintOkButton.setVisibility(View.VISIBLE);
			hintDivider.setVisibility(View.VISIBLE);
			hintCancelButton.setText(getActivity().getString(R.string.app_cancel));
		}
		hintDialog.show();
	}
	@SuppressLint("NewApi")
	public void logoutAndExit(){
		// The session id is cleared both in memory and in preferences, and auto-login is turned
		// off, so the next start cannot resume this session.
		UILApplication.getInstance().sessionConfig.getLoginInfo().sessionId = null;
		UILApplication.dataManager.setSessionId(null);
		UILApplication.dataManager.setAutoLogin(false);
		GlobalState.shareItems.clear();
		GlobalState.remoteFiles.clear();
		GlobalState.selectedItems.clear();
		getActivity().stopService(UILApplication.serviceIntent);
		MyService.stopHeartbeat();
		MyService.running=false;
		UILApplication.getInstance().finishAll();
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// The extra "restart" set to 1 tells LoginActivity it was opened by this forced logout.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("restart", 1); // the server put the session offline or it timed out
		startActivity(intent);
		BaseActivity.currentInstance.applySlideAnimation();
		// The process is killed last, so every step before it must finish synchronously; work left
		// to a background thread or handler would be lost.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public void handleErrorCode(ResultCode code, Context act) {
		
		if (code == null)
			return;

		// Codes are compared by identity, which works because ResultCode values are compared with
		// ==; OK shows nothing, and any code not listed is only logged.
		if (code==ResultCode.VERIFY_TIMEOUT){
			reloginText.setText(act.getString(R.string.gp_text_ver_timeout_relogin));
			reloginDialog.show();
		}else if (code == ResultCode.OK){
			// nothing to show
		}  else if (code == ResultCode.LOGIN_EXPIRED) {
			try {
				// A context that is not a LoginActivity throws ClassCastException here, which is
				// caught and printed, so LOGIN_EXPIRED then shows nothing.
				LoginActivity loginActivity = (LoginActivity) act;
				loginActivity.showForceLoginDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (code == ResultCode.FORCED_OFFLINE) {
			reloginText.setText(act.getString(R.string.gp_text_forceoffline));
			reloginDialog.show();
		}else {
			Logger.logWarn("debug", "error-"+code.toString());
		}
	}
	
	public void waitForService() {
		// The callback runs on this fragment's queue thread, not on the UI thread.
		socketManager.addTask(new UserTypeCallback(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public boolean checkStoragePermission(){
		boolean isPermissed=false;
		// Write access is requested first with request code 2 and read access only once write is
		// granted, with code 1, so a full grant can take two rounds through
		// onRequestPermissionsResult.
		if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")!= PackageManager.PERMISSION_GRANTED){
			requestPermissions(new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
		}else if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE")!= PackageManager.PERMISSION_GRANTED){
			requestPermissions(new String[]{ "android.permission.READ_EXTERNAL_STORAGE"}, 1);
		}else {
			isPermissed=true;
		}
		return isPermissed;
	}

	public boolean checkCameraPermission(int i){
		boolean isPermissed=false;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA")!= PackageManager.PERMISSION_GRANTED){
			// The argument is passed on as the request code only when it is 7 or 8; any other
			// value requests nothing and returns false.
			if (i==7) {
				requestPermissions(new String[]{"android.permission.CAMERA"}, 7);
			}else if (i==8){
				requestPermissions(new String[]{"android.permission.CAMERA"}, 8);
			}
		}else {
			isPermissed=true;
		}
		return isPermissed;
	}
}
