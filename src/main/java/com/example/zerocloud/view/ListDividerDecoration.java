package com.example.zerocloud.view;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 列表分割线：在RecyclerView的条目之间画主题的listDivider。
 * The orientation is LinearLayoutManager.VERTICAL or HORIZONTAL, as the list's layout manager.
 * The support library's DividerItemDecoration does the drawing.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
