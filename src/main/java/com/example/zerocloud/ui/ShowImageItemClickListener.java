/*
 * Grid item handler that flips the flag of the tapped Tagged item and then notifies the adapter,
 * so the grid redraws its selection state.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.data.Tagged;

class ShowImageItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final ShowImageActivity activity;

    ShowImageItemClickListener(ShowImageActivity showimageactivity)
    {
        activity = showimageactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        try
        {
            // An index outside imageItems throws and is caught; the adapter is still notified
            // below.
            Tagged tagged = activity.imageItems.get(i);
            if(tagged.isFlag())
            {
                tagged.setFlag(false);
            } else
            {
                tagged.setFlag(true);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        activity.adapter.notifyDataSetChanged();
    }
}
