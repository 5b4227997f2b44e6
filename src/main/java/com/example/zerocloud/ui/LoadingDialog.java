/*
 * Loading dialog built from the myview layout, whose ImageView drawable is an AnimationDrawable
 * that show starts and dismiss stops. Both overrides catch exceptions, so a failing show or
 * dismiss is only printed.
 */
package com.example.zerocloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;

public class LoadingDialog extends Dialog {

    private View contentView;
    private TextView messageText;
    ImageView progressBar;
    AnimationDrawable animation;

    public LoadingDialog(Context context, int themeId) {
        super(context, themeId);
        contentView = View.inflate(context, R.layout.myview, null);
        setContentView(contentView);
        messageText = (TextView) contentView.findViewById(R.id.progressText);
        progressBar = (ImageView) contentView.findViewById(R.id.progressBar1);
        // The cast fails at construction if progressBar1's drawable is not an AnimationDrawable.
        animation = (AnimationDrawable)progressBar.getDrawable();
    }

    public void setMessage(String text) {
        messageText.setText(text);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // The animation stops after super.dismiss, so it keeps running if dismiss throws.
            if(animation != null) {
                animation.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // The animation starts before super.show, so it is already running when the dialog
            // appears.
            if(animation != null) {
                animation.start();
            }
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
