/*
 * Shows one storage plan as a row: the constructor inflates a layout with a radio button and two
 * text views and adds it to this LinearLayout. The setters write space and price as text, and the
 * getters parse that same text back, so the views are the only place either value is kept.
 */
package com.example.zerocloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.zerocloud.R;

/**
 * 存储空间RadioButton
 */
public class MyRadioButton extends LinearLayout {

    private LinearLayout.LayoutParams layoutParams;

    View rootView;

    RadioButton radioButton;
    TextView priceView;
    TextView spaceView;

    public MyRadioButton(Context context) {
        this(context, null);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        rootView = View.inflate(context, R.layout.my_radiobutton, null);
        spaceView = (TextView) rootView.findViewById(R.id.space);
        priceView = (TextView) rootView.findViewById(R.id.price);
        radioButton = (RadioButton) rootView.findViewById(R.id.radiobutton);
        // Clicks on the inner radio button are turned off, so its check mark changes only through
        // setChecked.
        radioButton.setClickable(false);

        this.setLayoutParams(layoutParams);
        this.addView(rootView);
    }

    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    public void setPrice(double price) {
        priceView.setText(price + "");
    }

    public void setSpace(int space) {
        spaceView.setText(space + "");
    }

    public double getPrice() {
        String price = priceView.getText().toString();
        // Parses the shown text back, so setPrice(12.5) later reads back 12.5, while empty text
        // gives 0.0.
        return "".equals(price) ? 0.0 : Double.valueOf(price);
    }

    public int getSpace() {
        String space = spaceView.getText().toString();
        return "".equals(space) ? 0 : Integer.valueOf(space);
    }
}
