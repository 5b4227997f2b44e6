/*
 * Entry screen that first finishes at once if the launch only brought an existing task to the
 * front. For a VIEW or SEND intent, it turns the attached URI into a file path, URL-decodes it,
 * and stores the result in UILApplication.lastKeyword. In testing mode it also copies the "inApp"
 * extra into UILApplication.isBusy and opens the main screen directly. Otherwise it stores the
 * data manager and posts LoadingCheckRunnable on the main handler. Each open method starts its
 * target screen, applies the slide animation, and finishes this one, so the loading screen does
 * not stay in the back stack. onDestroy removes any runnable still pending.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.ui.gesture.GestureActivity;
import com.example.zerocloud.utils.Logger;

import java.net.URLDecoder;

public class LoadingActivity extends BaseActivity {
    /**
     * A zero delay still posts the runnable, so it runs on a later pass of the main loop after
     * onCreate returns rather than inside it.
     */
    private final long startDelay = 0L;
    private Handler handler = new Handler();
    PrefStore appConfig;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 我们取出启动Activity时用户传入的Intent中的标志位
        int intentFlags = getIntent().getFlags();
        if ((intentFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish(); // 关闭当前Activity
            return;
        }

        setContentView(R.layout.activity_loading);

        if (UILApplication.isTesting) {
            try {
                Intent intent1 = getIntent();
                String action52 = intent1.getAction();
                Logger.logWarn("create", "action - Loading- " + action52);
                if ((Intent.ACTION_VIEW.equals(action52) || Intent.ACTION_SEND
                        .equals(action52))) {
                    String path51 = null;
                    if (intent1.getData() != null) {
                        Uri uri = intent1.getData();
                        path51 = getFilePathFromUri(uri);
                    } else {
                        // When there is no data URI, the first clip item is used; a null clip data
                        // throws here and the outer catch handles it.
                        path51 = getFilePathFromUri(intent1.getClipData()
                                .getItemAt(0).getUri());
                    }
                    if (path51 != null) {
                        try {
                            // URLDecoder turns "%20" and "+" into spaces, so "/sdcard/a%20b.txt"
                            // is stored as "/sdcard/a b.txt". If decoding fails, the raw path is
                            // kept.
                            UILApplication.lastKeyword = URLDecoder.decode(
                                    path51, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                            UILApplication.lastKeyword = path51;
                        }
                    }
                    UILApplication.isBusy = intent1.getBooleanExtra("inApp",
                            false);
                }
                // Because this call is in the same try as the intent parsing, an exception while
                // reading the intent skips it.
                openMainActivity();

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            try {
                Intent intent11 = getIntent();
                String action5 = intent11.getAction();
                Logger.logWarn("create", "action - " + action5);
                Uri uri1 = intent11.getData();
                if (Intent.ACTION_VIEW.equals(action5)
                        || Intent.ACTION_SEND.equals(action5)) {
                    String path2 = null;
                    if (uri1 != null) {
                        path2 = getFilePathFromUri(uri1);
                    } else {
                        path2 = getFilePathFromUri(intent11.getClipData()
                                .getItemAt(0).getUri());
                    }
                    if (path2 != null) {
                        try {
                            UILApplication.lastKeyword = URLDecoder.decode(path2, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                            UILApplication.lastKeyword = path2;
                        }
                    }

                    Logger.logWarn("create", "create -- " + path2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // appConfig is set before the check runnable is posted, so it is in place when that
            // runnable runs.
            appConfig = UILApplication.dataManager;
            handler.postDelayed(new LoadingCheckRunnable(this), startDelay);
        }
    }

    /**
     * Returns null for a null URI, for a scheme other than content or file, or when the query
     * yields no row.
     */
    private String getFilePathFromUri(Uri uri1) {
        String path = null;
        if (uri1 != null) {
            //判断是什么类型的uri
            if (uri1.getScheme().toString().compareTo("content") == 0) {
                //content类型的Uri
                Cursor cursor = getContentResolver().query(uri1, null, null,
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // The path comes from the media DATA column of the first row;
                    // getColumnIndexOrThrow throws if that column is absent, and the caller's
                    // catch handles it.
                    path = cursor.getString(columnIndex);
                    cursor.close();
                }
            } else if (uri1.getScheme().compareTo("file") == 0) {
                //file类型的Uri
                path = uri1.toString().replace("file://", "");
            }
        }
        return path;
    }

    public void openGestureActivity() {
        startActivity(new Intent(this, GestureActivity.class));
        applySlideAnimation();
        finish();
    }

    public void openLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        applySlideAnimation();
        finish();
    }

    public void openMainActivity() {
            startActivity(new Intent(this, MainActivity.class));
            applySlideAnimation();
            finish();
    }

    public void openGuideActivity() {
        startActivity(new Intent(this, GuideActivity2.class));
        applySlideAnimation();
        finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // Removes the posted LoadingCheckRunnable if it has not run yet, so it cannot start
            // another screen after this one is destroyed.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
