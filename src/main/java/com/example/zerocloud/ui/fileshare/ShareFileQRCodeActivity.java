/*
 * Shows the QR code share page and routes its four controls through one click handler. The back
 * control and the edit control both close the page, and the other two both open the file history
 * list.
 */
package com.example.zerocloud.ui.fileshare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.ui.BaseActivity;

public class ShareFileQRCodeActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    private TextView editView;
    private Button toPhotoButton;
    private Button otherShareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharefileqr);
        initQRCodeViews();
    }

    private void initQRCodeViews() {
        backButton = (Button) findViewById(R.id.back);
        editView = (TextView) findViewById(R.id.edit);
        toPhotoButton = (Button) findViewById(R.id.sharefileqr_tophoto);
        otherShareButton = (Button) findViewById(R.id.sharefileqr_other);

        backButton.setOnClickListener(this);
        editView.setOnClickListener(this);
        toPhotoButton.setOnClickListener(this);
        otherShareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The handler tells the controls apart only by view id, because the same listener instance
        // is registered on all four of them.
        switch (v.getId()) {
            case R.id.back:
            // The edit label falls through to the back case, so it also finishes the activity.
            case R.id.edit:
                finish();
                break;
            // The photo button and the other-share button run identical code: both start the
            // history list and then call applySlideAnimation.
            case R.id.sharefileqr_tophoto:
                Intent intent = new Intent(this, HistoryFileShareListActivity.class);
                startActivity(intent);
                applySlideAnimation();
                break;
            case R.id.sharefileqr_other:
                Intent intent1 = new Intent(this, HistoryFileShareListActivity.class);
                startActivity(intent1);
                applySlideAnimation();
                break;

        }
    }
}
