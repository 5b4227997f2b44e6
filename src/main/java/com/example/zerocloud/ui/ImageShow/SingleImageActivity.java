/*
 * Shows one image from the cached file list, full screen and zoomable, and decrypts it first when
 * the current account has encryption turned on. onCreate builds the filtered, sorted list of
 * cached transfer tasks, finds the entry whose URL equals the Intent's path, and loads that entry
 * through loadBitmap. The encrypted flag, read once from the preference store under the account
 * id, decides in loadBitmap whether decryption runs. Gesture and touch handling go to listener
 * classes that receive this activity.
 */
package com.example.zerocloud.ui.ImageShow;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.ViewGroup;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.crypto.FileEncryptor;

import java.util.ArrayList;

public class SingleImageActivity extends BaseActivity {
   
    ChatDatabase cipherProvider;
    String path;// 单张图片路径

    boolean encrypted = false;// 是否是加密的
    ArrayList<TransferTask> imageList;
    TouchImageView imageView;
    GestureDetector gestureDetector;
    /**
     * Index of the shown entry in imageList; stays 0 when no entry matches the path.
     */
    int currentIndex;
    ViewGroup.LayoutParams layoutParams;
    PrefStore keyChecker;
    ProtocolClient cryptoProfile;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_singleimage);

        imageList = filterAndSortFiles(Fragment_list.cachedFiles);
        path = getIntent().getStringExtra("path");
        keyChecker = UILApplication.dataManager;
        cryptoProfile = UILApplication.getInstance().sessionConfig;
        cipherProvider = UILApplication.database;
        // Needs keyChecker and cryptoProfile assigned above; the flag is looked up by the account
        // id as a string.
        encrypted = keyChecker
                .isFlag(String.valueOf(cryptoProfile.getAccount().id));

        imageView = (TouchImageView) findViewById(R.id.singleimage);
        layoutParams = new ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // The index lookup sets currentIndex as a side effect before the bitmap is loaded.
        imageView.setImageBitmap(loadBitmap(imageList.get(findCurrentImageIndex())));
        gestureDetector = new GestureDetector(SingleImageActivity.this,
                new ImageGestureListener(this));
        imageView.setOnTouchListener(new ImageTouchListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    // 获取当前Activity的Path在list中的位置，方便定位 currentIndex
    private int findCurrentImageIndex() {
        // Linear scan that stops at the first task whose URL equals path; with no match the
        // previous currentIndex, 0 on first use, is returned.
        for (int i = 0; i < imageList.size(); i++) {
            final TransferTask task = imageList.get(i);
            String displayPath = task.getUrl();
            if (displayPath.equals(path)) {
                currentIndex = i;
                break;
            }

        }
        return currentIndex;
    }

    Bitmap loadBitmap(TransferTask task) {
        Bitmap bitmap = null;
        // Only when encryption is on and the task's status is 1 is the file decrypted before
        // decoding; every other case decodes the URL directly with the same sample argument 2.
        if (encrypted) {
            try {
                if (task == null || task.getStatus() != 1) {
                    bitmap = BitmapDecoder.decodeSampledBitmap(task.getUrl(),
                            2);
                } else {
                     // 文件解密
                    final boolean isdecrypted = FileEncryptor.decrypt(task,
                            cryptoProfile);
                    // After a successful decryption the task is added to the application-wide
                    // pendingTasks collection; on failure a warning is logged and null is
                    // returned.
                    if (isdecrypted) {
                        // 解密后记录该文件
                        UILApplication.pendingTasks.add(task);
                        bitmap = BitmapDecoder.decodeSampledBitmap(task.getUrl(),
                                2);
                    } else {
                        Logger.logWarn("fragmentlist", "解密失败");

                    }
                }
            } catch (Exception e) {

                // Exceptions from decryption or decoding are printed and the method returns null.
                e.printStackTrace();
            }
        } else {
            bitmap = BitmapDecoder.decodeSampledBitmap(task.getUrl(), 2);
        }
        return bitmap;
    }
}
