/*
 * Reacts to the path-mode radio group of SetCloudFIiePathActivity. It sets pathMode and shows or
 * hides the server container and the choose-server button. Mode 1 and any unmatched id (mode 0)
 * hide both. Mode 2 shows them, then either opens ChoiceServerActivity when no server set is
 * stored for the current user id, or rebuilds the server grid from the stored set.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.PublicServerChoiceAdapter;

class SetPathRadioListener
    implements RadioGroup.OnCheckedChangeListener
{
    final SetCloudFIiePathActivity activity;

    SetPathRadioListener(SetCloudFIiePathActivity setcloudfiiepathactivity)
    {
        activity = setcloudfiiepathactivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        // Mode 1 needs no default location, so the server views are hidden.
        if(i == R.id.setfilepath_everytime)
        {
            activity.pathMode = 1;
            activity.container.setVisibility(View.GONE);
            activity.chooseServerButton.setVisibility(View.GONE);
            return;
        }
        if(i == R.id.setfilepath_defaultpath)
        {
            // The views are made visible before the stored set is checked, so they stay shown
            // whichever way the check goes.
            activity.pathMode = 2;
            activity.container.setVisibility(View.VISIBLE);
            activity.chooseServerButton.setVisibility(View.VISIBLE);
            try
            {
                // no stored server configuration yet: let the user choose a server first
                if(activity.settings.getStringSet(String.valueOf(activity.client.getAccount().userId)) == null)
                {
                    // Extra flag 1 and request code 4 mark this launch; the chosen server comes
                    // back to the activity's result handling under code 4.
                    Intent intent = new Intent(activity, ChoiceServerActivity.class);
                    intent.putExtra("flag", 1);
                    activity.startActivityForResult(intent, 4);
                    activity.applySlideAnimation();
                    return;
                }
                try
                {
                    // If parsing throws, servers keeps its previous value and the adapter below
                    // is still built from it.
                    activity.servers = activity.toServerList(activity.settings.getStringSet(String.valueOf(activity.client.getAccount().userId)));
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                activity.pathAdapter = new PublicServerChoiceAdapter(activity, activity.servers);
                // The adapter is replaced rather than updated, so the grid always reflects the
                // servers list as it stands after parsing.
                activity.pathGrid.setAdapter(activity.pathAdapter);
                return;
            }
            catch(Exception exception1)
            {
                // An exception from the settings or account lookup skips the grid update while the
                // container stays visible.
                exception1.printStackTrace();
            }
            return;
        } else
        {
            // Any other checked id selects mode 0, including -1, which RadioGroup reports when its
            // selection is cleared.
            activity.pathMode = 0;
            activity.container.setVisibility(View.GONE);
            activity.chooseServerButton.setVisibility(View.GONE);
            return;
        }
    }
}
