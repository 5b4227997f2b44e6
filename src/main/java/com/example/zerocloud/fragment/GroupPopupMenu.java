/*
 * Drop-down menu of text rows built on a PopupWindow. The constructor inflates a list layout whose
 * adapter reads the items list, setItems refills that list, and showAsDropDown anchors the window
 * below a view. Row clicks go to whatever listener setOnItemClickListener registered; dismiss
 * closes the window.
 */
package com.example.zerocloud.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zerocloud.R;

import java.util.ArrayList;

public class GroupPopupMenu {
    private Context context;
    private ListView listView;
    private PopupWindow popupWindow;
    private ArrayList<String> items;

    /**
     * Width comes from the popmenu_width dimension in pixels and height wraps the list. The
     * adapter is attached while items is still empty.
     */
    public GroupPopupMenu(Context context, int x) {
        this.context = context;
        items = new ArrayList<String>();
        View contentView = View.inflate(context, R.layout.group_popmenu, null);
        listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(new MenuAdapter());
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        popupWindow = new PopupWindow(contentView, context.getResources().getDimensionPixelSize(R.dimen.popmenu_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // window; older platform releases require one for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Copies arr into the same list object the adapter reads instead of replacing it. The adapter
     * is not notified, so calling this while the menu is shown can leave stale rows. A null arr
     * throws, and an empty one gives an empty menu.
     */
    public void setItems(String[] arr) {
        items.clear();
        for (String item : arr) {
            items.add(item);
        }
    }

    /**
     * The vertical offset comes from the popmenu_yoff dimension and the horizontal one from the
     * caller.
     */
    public void showAsDropDown(View v, int xOff) {
        popupWindow.showAsDropDown(v, xOff, context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Focusable and outside-touchable are set after the window is already shown, so update()
        // is needed to apply them.
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Adapter over items whose item id is simply the row position.
     */
    private final class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // Rows are recycled. A new row inflates group_pomenu_item and keeps its TextView in a
            // ViewHolder tag, and a reused row reads the holder back, so findViewById runs once
            // per row view.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.group_pomenu_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(items.get(position));
            return convertView;
        }

        private final class ViewHolder {
            TextView textView;
        }
    }

}
