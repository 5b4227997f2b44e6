package com.example.zerocloud.ui;

import android.widget.AbsListView;

/**
 * Tracks the visible range and gates thumbnail loading by scroll state.
 */
class ShowImageScrollListener
    implements android.widget.AbsListView.OnScrollListener
{
    final ShowImageActivity activity;

    ShowImageScrollListener(ShowImageActivity showimageactivity)
    {
        activity = showimageactivity;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        activity.scrollPosition = i;
        // The end is exclusive. First 5 with 4 visible gives rows 5 to 8 and a last value of 9.
        activity.visibleCount = i + j;
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // thumbnails are only loaded while the list is not flinging
        switch(i)
        {
        default:
            return;

        case 0: // '\0'
            // 0 is idle. Tags of the visible rows are appended to imageNames, which this
            // listener never clears, and then loaded.
            activity.uploadTask.busy = false;
            for(int j = activity.scrollPosition; j < activity.visibleCount; j++)
                activity.imageNames.add(activity.imageItems.get(j).getTag());

            activity.uploadTask.loadImages(activity.adapter, activity.imageNames, true);
            return;

        case 1: // '\001'
            // 1 is touch scroll, and loading stays allowed.
            activity.uploadTask.busy = false;
            return;

        case 2: // '\002'
            // 2 is fling, and loading is paused.
            activity.uploadTask.busy = true;
            break;
        }
    }
}
