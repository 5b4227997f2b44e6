/*
 * Lets the user choose a share type and a deadline before moving on to the next step of sharing.
 * ShareTypeAdapter shows the three share types and flips their checked flags in the shared
 * shareTypes list. SetInfoNextListener reads the first checked id and opens either the user list
 * or the QR code page. The deadline dialog is built lazily on first use. Its date picker is reset
 * whenever a past date is picked, and the confirm button hands the picked values to applyDateTime,
 * which writes them to the time label only if they lie in the future.
 */
package com.example.zerocloud.ui.fileshare;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.zerocloud.R;
import com.example.zerocloud.data.ShareType;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.DateParser;
import com.example.zerocloud.view.ListDividerDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity itself is the date-change listener, so it can push the picker back to today's date.
 */
public class SetFileShareInfoActivity extends BaseActivity implements DatePicker.OnDateChangedListener {
    private RecyclerView shareTypeList;
    private TextView setTimeButton;
    /**
     * This field is package-visible because DateTimeConfirmListener parses its text after each
     * confirm.
     */
    TextView timeView;
    private ShareTypeAdapter shareTypeAdapter;
    /**
     * This list is shared with ShareTypeAdapter, so the checked flags set by a tap are what
     * getCheckedShareTypeId sees.
     */
    private List<ShareType> shareTypes;

    private Button backButton;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setfileshareinfo);
        initShareInfoViews();
    }

    private void initShareInfoViews() {

        backButton = (Button) findViewById(R.id.back);
        shareTypeList = (RecyclerView) findViewById(R.id.recyclerView);
        timeView = (TextView) findViewById(R.id.setfileshareinto_time);
        setTimeButton = (TextView) findViewById(R.id.setfileshareinto_set);
        nextButton = (Button) findViewById(R.id.setfileshareinfo_next);
        backButton.setOnClickListener(new SetInfoBackListener(this));
        nextButton.setOnClickListener(new SetInfoNextListener(this));
        setTimeButton.setOnClickListener(new SetInfoTimeClickListener(this));

        // Until a deadline is confirmed, the label shows the moment the screen opened.
        timeView.setText(DateFormatter.formatDateTime(System.currentTimeMillis()));
        // This must run before the adapter is created, or the adapter would receive a null list.
        initShareTypes();

        shareTypeAdapter = new ShareTypeAdapter(this, shareTypes);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shareTypeList.setItemAnimator(new DefaultItemAnimator());
        shareTypeList.setLayoutManager(linearLayoutManager);
        shareTypeList.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL));
        shareTypeList.setAdapter(shareTypeAdapter);

    }

    /**
     * 初始化数据
     */
    private void initShareTypes() {
        shareTypes = new ArrayList<>();
        // Only the first entry starts checked. This matches the adapter's selectedPosition of 0,
        // which selectType relies on to uncheck the previous choice.
        shareTypes.add(new ShareType(1, "匿名分享", "我是匿名分享的", true));
        shareTypes.add(new ShareType(2, "指定ID分享", "我是指定ID分享的", false));
        shareTypes.add(new ShareType(3, "注册人分享", "我是注册人分享的", false));
    }

    /**
     * Returns the id of the first checked entry in list order.
     */
    final int getCheckedShareTypeId() {
        for (int i = 0; i < shareTypes.size(); i++) {
            if (shareTypes.get(i).isChecked()) {
                return shareTypes.get(i).getId();
            }
        }
        // Falls back to id 1 when no entry is checked, which leads to the QR code page.
        return 1;
    }

    /**
     * These dialog fields are filled only on the first showDateTimeDialog call and then reused.
     * hour and minute are written by SetInfoTimeChangedListener and stay 0 until the time picker
     * changes.
     */
    Dialog dialog;
    TextView completeView;
    DatePicker datePicker;
    TimePicker timePicker;
    Calendar calendar;
    int hour, minute;

    final void showDateTimeDialog() {
        if (dialog == null) {
            // The reference date for the past-date check is taken once here and is not refreshed
            // on later openings of the dialog.
            calendar = Calendar.getInstance();

            dialog = new Dialog(this, R.style.FullHeightDialog);
            View view = View.inflate(this, R.layout.dialog_checkdate, null);
            datePicker = (DatePicker) view.findViewById(R.id.datepicker);
            timePicker = (TimePicker) view.findViewById(R.id.timepicker);
            completeView = (TextView) view.findViewById(R.id.complete);
            dialog.setContentView(view);

            // The picker starts at the current date, and this activity is registered to receive
            // its date changes.
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), SetFileShareInfoActivity.this);
            timePicker.setIs24HourView(true);
            timePicker.setOnTimeChangedListener(new SetInfoTimeChangedListener(this));

            // Both pickers are resized in the same way. Each one is searched for its inner
            // NumberPicker columns.
            styleNumberPickers(datePicker);
            styleNumberPickers(timePicker);

            completeView.setOnClickListener(new DateTimeConfirmListener(this));
        }
        dialog.show();
    }

    final void openQRCodePage() {
        Intent intent = new Intent(this, ShareFileQRCodeActivity.class);
        startActivity(intent);
        // applySlideAnimation is called right after startActivity, for the transition into the new
        // page.
        applySlideAnimation();
    }

    final void openUserList() {
        Intent intent = new Intent(this, SetFileShareUserListActivity.class);
        startActivity(intent);
        applySlideAnimation();
    }

    /**
     * month is 1-based here. The method returns false and leaves the label as it is for any time
     * at or before the current instant.
     */
    final boolean applyDateTime(int year, int month, int day, int hour, int minute) {
        long timeMillis = DateParser.toMillis(year, month, day, hour, minute);
        if (timeMillis <= System.currentTimeMillis()) {
            return false;
        }
        timeView.setText(DateFormatter.formatDateTime(timeMillis));
        return true;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // A past date makes the picker jump back to the reference date. Calling init again also
        // re-registers this listener.
        if (isPastDate(year, monthOfYear, dayOfMonth)) {
            view.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        }
    }

    /**
     * Compares against the date captured in calendar, where months are zero-based. With the
     * calendar at month 5 day 10 of the same year, month 5 day 9 is past, month 4 day 20 is past,
     * and month 6 day 1 is not. Any earlier year is past, and any later year is not.
     */
    private boolean isPastDate(int year, int monthOfYear, int dayOfMonth) {
        boolean greater = false;
        if (year == calendar.get(Calendar.YEAR)) {
            if (monthOfYear == calendar.get(Calendar.MONTH)) {
                greater = dayOfMonth < calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                // Equal months were already handled by the branch above, so in practice this is
                // true only for earlier months.
                greater = monthOfYear <= calendar.get(Calendar.MONTH);
            }

        } else if (year <= calendar.get(Calendar.YEAR)) {
            greater = true;
        }
        return greater;
    }

    /**
     * 设置 DatePicker和 TimePicker中各 NumberPicker的宽度和边距
     */
    private void styleNumberPickers(FrameLayout mDatePicker) {
        for (NumberPicker numberPicker : findNumberPickers(mDatePicker)) {
            setPickerLayout(numberPicker);
        }
    }

    /**
     * 查找 ViewGroup中的 NumberPicker
     */
    private List<NumberPicker> findNumberPickers(ViewGroup viewGroup) {
        List<NumberPicker> mNumberPickers = new ArrayList<>();
        // A null group gives an empty list, so the loop in styleNumberPickers simply does nothing.
        if (viewGroup == null) return mNumberPickers;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof NumberPicker) {
                mNumberPickers.add((NumberPicker) child);
            } else if (child instanceof LinearLayout) {
                List<NumberPicker> result = findNumberPickers((ViewGroup) child);
                if (result.size() > 0) {
                    return result;
                }
            }
        }
        return mNumberPickers;
    }

    /**
     * 设置 NumberPicker 的样式
     */
    private void setPickerLayout(NumberPicker numberPicker) {
        // The width of 100 and the side margins of 10 are raw pixel values, since LayoutParams
        // does not convert density-independent units.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        numberPicker.setLayoutParams(params);
    }

}
