/*
 * Shows a folder path as a row of overlapping buttons in a horizontal scroll view, one per folder.
 * Buttons are added through its handler, staggered by 50 ms in the constructor, so adding and
 * scrolling run in order on the handler's thread. items keeps the buttons in path order, and each
 * button's tag holds its folder. Tapping a button reports that folder to the listener and removes
 * every button after it.
 */
package com.example.zerocloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.example.zerocloud.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocationBarView implements View.OnClickListener {
    /**
     * Buttons in the order added, which is also path order; the handler scrolls to the last entry.
     */
    List<Button> items  = new ArrayList<Button>();
    private Context              context = null;
    private ViewGroup            container = null;
    HorizontalScrollView            scrollView = null;
    public boolean autoScroll = true;
    
    /**
     * Created with the object, so the view must be built on a thread with a looper, normally the
     * main thread.
     */
    Handler handler = new LocationBarHandler(this);
    private LocationBarListener listener = null;
    private List<File> files = null;
    
    public interface LocationBarListener {
        void onPathChanged(File folder);
    }
    
    public LocationBarView(Context context, ViewGroup container,
            HorizontalScrollView scroll, List<File> files) {
        this.context = context;
        this.container = container;
        this.container.removeAllViews();
        this.scrollView = scroll;
        this.files = files;
        // Message i is delayed by i*50 ms, so three folders are added at 0, 50 and 100 ms and keep
        // their order. what is the index, never -1, so each message adds a button.
        for(int i = 0; i < files.size(); i++) {
            Message msg = new Message();
            msg.obj = files.get(i);
            msg.what = i;
            handler.sendMessageDelayed(msg, i*50);
        }
    }
    
    /**
     * what 1 only has to differ from -1; the handler adds the button for the folder and then
     * scrolls to it.
     */
    public void navigateTo(File folder) {
        Message msg = new Message();
        msg.obj = folder;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Uses the text after the last slash of the name, cut to seven characters for display; the tag
     * set last is what onClick reads back.
     */
    final void addButton(File folder) {
        int index = folder.getName().lastIndexOf("/")+1;
        String str = folder.getName().substring(index);
        Button btn = createButton(
                str.equals(context.getString(R.string.app_root))?
                        context.getString(R.string.app_root) : str);
        btn.setOnClickListener(this);
        placeButton(btn);
        items.add(btn);
        btn.setTag(folder);
    }

    private void placeButton(Button button) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.START);
        // The first button starts 30 px left of the edge, and each later one starts 30 px left of
        // the previous button's right edge, so neighbouring buttons overlap by 30 px.
        if (items.size() == 0) {
            params.leftMargin = -30;
        } else {
            params.leftMargin = items.get(items.size() - 1).getRight() - 30;
        }
        button.setLayoutParams(params);
        // Inserted at child index 0, so the newest button is drawn first and lies under the
        // earlier ones where they overlap.
        container.addView(button, 0);
    }

    private Button createButton(String title) {
        Button button = new Button(context);
        button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        button.setSingleLine();
        // Titles longer than seven characters are cut, e.g. "Photographs" shows as "Photogr...".
        if(title.length() > 7) {
            button.setText(title.substring(0, 7) + "...");
        } else {
            button.setText(title);
        }
        button.setBackgroundResource(R.drawable.location_btn_last);
        return button;
    }

    @Override
    public void onClick(View v) {
        File dir = (File)v.getTag();
        // The listener is told first; with none set, only the trailing buttons are removed.
        if(listener != null) {
            listener.onPathChanged(dir);
        }
        
        // If the view is not in items, index stays -1 and every button is removed.
        int index = -1;
        for(int i = 0; i < items.size(); i++) {
            if(v == items.get(i)) {
                index = i;
            }
        }
        // Buttons are collected first and removed afterwards, so items does not change while it is
        // being looped over. Example: with A, B, C, D, tapping B removes C and D.
        List<View> rmvs = new ArrayList<View>();
        for(int i = index+1; i < items.size(); i++) {
            rmvs.add(items.get(i));
        }
        for(int i = 0; i < rmvs.size(); i++) {
            items.remove(rmvs.get(i));
            container.removeView(rmvs.get(i));
        }
    }

    public void removeTrailing() {
        // Removes only the last button, since the loop starts at size-1; with no buttons it does
        // nothing.
        int index = items.size()-2;
        List<View> rmvs = new ArrayList<View>();
        for(int i = index+1; i < items.size(); i++) {
            rmvs.add(items.get(i));
        }
        for(int i = 0; i < rmvs.size(); i++) {
            items.remove(rmvs.get(i));
            container.removeView(rmvs.get(i));
        }
    }
    
    public void setListener(LocationBarListener l) {
        listener = l;
    }

    /**
     * files is the list passed to the constructor, so clearing it also empties the caller's list.
     */
    public void clear() {
        try {
            container.removeAllViews();
            items.clear();
            files.clear();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
