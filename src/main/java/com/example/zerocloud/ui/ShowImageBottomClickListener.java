/*
 * Bottom-button handler of ShowImageActivity. It first checks the sync quota, then collects the
 * checked images, then branches on mode. Mode 1 opens ChoiceServerActivity for a result, and mode
 * 2 starts the upload directly. Any other mode shows the loading dialog and starts server checks
 * that report to the activity's handler.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ServerSelector;

class ShowImageBottomClickListener
    implements android.view.View.OnClickListener
{
    final ShowImageActivity activity;

    ShowImageBottomClickListener(ShowImageActivity showimageactivity)
    {
        activity = showimageactivity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent;
        // The timeout hint is shown only when all three hold: syncing is on, no space is left, and
        // FormatUtil.isExpired returns true for the app's activeCount and counter.
        if(UILApplication.getInstance().isSyncing && !UILApplication.getInstance().hasSpaceLeft() && FormatUtil.isExpired(UILApplication.getInstance().activeCount, UILApplication.getInstance().counter))
        {
            activity.showTimeoutHint();
            return;
        }
        // When collectCheckedImages returns false the click ends here with no further action.
        if(!activity.collectCheckedImages())
        {
            return;
        }
        if(activity.mode == 1)
        {
            intent = new Intent(activity, ChoiceServerActivity.class);
            // Extra flag 0 with request code 0 separates this launch from the flag 1, code 4
            // launch in SetPathRadioListener.
            intent.putExtra("flag", 0);
            activity.startActivityForResult(intent, 0);
            return;
        }
        if(activity.mode == 2)
        {
            try
            {
                activity.startImageUpload();
                return;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            // Reached only when startImageUpload throws, so the loading dialog is hidden after a
            // failed start.
            activity.loadingDialog.dismiss();
            return;
        }
        activity.loadingDialog.setMessage(activity.getString(R.string.gp_text_setting));
        activity.loadingDialog.show();
        ServerSelector.getInstance().startChecks(UILApplication.getInstance().sessionConfig.getServers(), activity.handler);
        // The debug entry records the current time in milliseconds when the checks start.
        Logger.logDebug("random-server", (new StringBuilder()).append("use-").append(System.currentTimeMillis()).toString());
    }
}
