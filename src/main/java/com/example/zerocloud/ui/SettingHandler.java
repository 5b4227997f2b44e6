/*
 * Main-thread handler for SettingActivity that turns background task results into UI changes,
 * keyed by message.what with a ResultCode in obj. Code -1 dismisses the loading dialog and reports
 * the error. Code 0 completes logout by clearing stored credentials and global caches, starting
 * LoginActivity and killing the process. Code 2 stores the info summary. Codes 3 and 4 fill the
 * space progress bar and text, either from the account alone or combined with the totals in
 * spaceInfo.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.service.MyService;
import com.example.zerocloud.utils.FormatUtil;

class SettingHandler extends Handler
{
    final SettingActivity activity;

    SettingHandler(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Messages without obj, such as the logout message, give null here; any obj that is not a
        // ResultCode throws ClassCastException before the switch is reached.
        ResultCode resultcode = (ResultCode)message.obj;
        switch(message.what)
        {
        case -1:
            // The loading dialog is dismissed before the error is handled, so error UI is not
            // shown under a spinner.
            activity.loadingDialog.dismiss();
            activity.handleErrorCode(resultcode, activity);
            break;

        case 0:
            {
                // logged out: reset stored login data and global state, then restart at the login screen
                activity.prefs.setEnKey("");
                activity.prefs.setName("");
                activity.prefs.setPwd("");
                activity.prefs.setAutoLogin(false);
                activity.prefs.setUserId(0L);
                activity.prefs.setPriKey((byte[]) null);
                activity.prefs.setLoginState(1);
                // The last user id is read from the session configuration, which this branch never
                // clears.
                activity.prefs.setLastUserId(UILApplication.getInstance().sessionConfig.getAccount().userId);
                activity.loadingDialog.dismiss();
                UILApplication.isTesting = false;
                MyService.running = false;
                UILApplication.getInstance().thumbnailCache.clear();
                UILApplication.taskIds.clear();
                GlobalState.selectedItems.clear();
                GlobalState.shareItems.clear();
                GlobalState.remoteFiles.clear();
                UILApplication.getInstance().finishAll();
                UILApplication.getInstance().isSyncing = false;
                UILApplication.getInstance().startTime = 0L;
                UILApplication.getInstance().activeCount = 0;
                UILApplication.getInstance().counter = 0;
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("logFlag", 999);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.applySlideAnimation();
                // Every in-memory reset above lasts only until this kill; only values written
                // through prefs remain for the next launch.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            }

        case 2:
            // Code 2 follows a successful queryInfo into spaceRequest.
            SettingActivity.cachedDevices = activity.spaceRequest.summary;
            break;

        case 3:
            try
            {
                if(UILApplication.isShowing)
                {
                    // With isShowing set, code 3 has the combined totals loaded (code 4) instead.
                    activity.loadSpaceTotals();
                    break;
                }
                try
                {
                    // Integer percentage, with the multiplication done before the division: 300
                    // used of 1200 gives 30000 / 1200 = 25. If the division throws, the catch
                    // leaves the bar unchanged and the text below is still set.
                    int i = (int)((activity.appData.usedSpace * 100L) / activity.appData.totalSpace);
                    activity.spaceProgress.setProgress(i);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                // The text shows used and total, each through FormatUtil.formatSize, separated by
                // a slash.
                activity.spaceText.setText((new StringBuilder()).append(FormatUtil.formatSize(activity.appData.usedSpace)).append("/").append(FormatUtil.formatSize(activity.appData.totalSpace)).toString());
                break;
            }
            catch(Exception exception1)
            {
                // This outer catch also covers loadSpaceTotals and the text update.
                exception1.printStackTrace();
                break;
            }

        case 4:
            try
            {
                // Combined percentage: account 200 of 1000 plus extra 100 of 1000 gives (300 *
                // 100) / 2000 = 15. spaceInfo is set by SettingLoadCallback before it posts code
                // 4.
                int i = (int)(((activity.appData.usedSpace + activity.spaceInfo.usedSpace) * 100L) / (activity.appData.totalSpace + activity.spaceInfo.totalSpace));
                activity.spaceProgress.setProgress(i);
            }
            catch(Exception exception2)
            {
                exception2.printStackTrace();
            }
            // The text is guarded separately, so a failure computing the bar does not stop the
            // text update.
            try
            {
                activity.spaceText.setText((new StringBuilder()).append(FormatUtil.formatSize(activity.appData.usedSpace + activity.spaceInfo.usedSpace)).append("/").append(FormatUtil.formatSize(activity.appData.totalSpace + activity.spaceInfo.totalSpace)).toString());
                break;
            }
            catch(Exception exception3)
            {
                exception3.printStackTrace();
                break;
            }

        default:
            break;
        }
    }
}
