package com.example.zerocloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱输入框：输入用户名后在下拉列表中补全常用邮箱后缀。
 * "abc" offers abc@qq.com, abc@163.com, ...; "abc@1" narrows that to the domains starting with
 * "1". Picking one replaces the text.
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    private static final String[] DOMAINS = {"qq.com", "163.com", "126.com", "sina.com",
            "sohu.com", "139.com", "foxmail.com", "gmail.com", "hotmail.com", "outlook.com",
            "yahoo.com"};

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setThreshold(1);
        setAdapter(new EmailAdapter(context));
    }

    /** Suggestions for one input, in DOMAINS order; none once a whole address is typed. */
    static List<String> suggest(String input) {
        List<String> list = new ArrayList<String>();
        if (input == null || input.length() == 0) {
            return list;
        }
        int at = input.indexOf('@');
        String name = at < 0 ? input : input.substring(0, at);
        String domain = at < 0 ? "" : input.substring(at + 1).toLowerCase();
        if (name.length() == 0) {
            return list;
        }
        for (String d : DOMAINS) {
            if (d.startsWith(domain) && !d.equals(domain)) {
                list.add(name + "@" + d);
            }
        }
        return list;
    }

    private static class EmailAdapter extends ArrayAdapter<String> {
        private final Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> list = suggest(constraint == null ? null : constraint.toString());
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                clear();
                if (results.values != null) {
                    addAll((List<String>) results.values);
                }
                notifyDataSetChanged();
            }
        };

        EmailAdapter(Context context) {
            super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        }

        @Override
        public Filter getFilter() {
            return filter;
        }
    }
}
