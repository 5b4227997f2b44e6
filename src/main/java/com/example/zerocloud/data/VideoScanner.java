/*
 * Lists video files on external storage by reading the data path of every row in MediaStore's
 * video table, in the provider's default order. Each scan call replaces the files field, and a
 * null context yields an empty list.
 */
package com.example.zerocloud.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.example.zerocloud.ui.TaskQueueThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoScanner  implements MediaScanner {
    private Context context;
    TaskQueueThread callback;
    Handler handler;
    List<File> files;
    public VideoScanner(Context context, TaskQueueThread callback,Handler handler){
        this.context=context;
        this.callback=callback;
        this.handler=handler;
    }

    @Override
    public List<?> scan() {
        files=new ArrayList<>();
        if(context!=null){
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    File video = new File(path);
                    // Unlike the audio scan, no duplicate or empty-file check is applied, so rows
                    // for missing or empty files are included.
                    files.add(video);
                }
                cursor.close();
            }
        }
        return files;
    }
}
