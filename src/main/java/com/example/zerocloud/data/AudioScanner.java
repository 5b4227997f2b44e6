/*
 * Gathers audio files on external storage by querying Android's MediaStore twice and merging both
 * results into one list of File objects. The first query reads the audio table, and the second
 * reads the general files table filtered by MIME type. Paths already collected, and paths naming
 * empty or absent files, are dropped. Each call to scan rebuilds the files field from scratch, and
 * a null context yields an empty list.
 */
package com.example.zerocloud.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.example.zerocloud.ui.TaskQueueThread;
import com.example.zerocloud.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioScanner  implements MediaScanner {
    private Context context;
    TaskQueueThread callback;
    Handler handler;
    List<File> files;
    /**
     * The five MIME types are bound in order to the five placeholders of the second query's
     * selection, so adding a type also needs another "or mime_type=?" clause.
     */
    private String[] mimeTypes = new String[] {
            "audio/mid",
            "audio/mpeg",
            "audio/wav",
            "audio/x-wav",
            "audio/x-ms-wma"
    };
    public AudioScanner(Context context, TaskQueueThread callback,Handler handler){
        this.context=context;
        this.callback=callback;
        this.handler=handler;
    }
    @Override
    public List<?> scan() {
        files=new ArrayList<>();
        if(context!=null) {
            // Sorting by TITLE_KEY puts the audio-table files first, in title order; files found
            // only by the second query follow in the provider's order.
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    File audio = new File(path);
                    // File equality compares paths, so a file reported by both queries is kept
                    // once.
                    if(!files.contains(audio)){
                        // File.length returns 0 both for empty files and for files that no longer
                        // exist, so rows pointing at deleted files are skipped too.
                        if(audio.length()!=0) {
                            files.add(audio);
                        }
                    }
                }
                cursor.close();
            }
            // Also pick up audio files the media library does not list, matched by MIME type
            Cursor cursor3 = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    null,
                    "mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=? ",
                    mimeTypes, null);
            if (cursor3 != null) {
                while (cursor3.moveToNext()) {
                    String path = cursor3.getString(cursor3.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                    File audio = new File(path);
                    if(!files.contains(audio)){
                        if(audio.length()!=0) {
                            files.add(audio);
                        }
                    }
                }
                cursor3.close();
            }
            Logger.logDebug("audio", "size=" + files.size());
        }
        return files;
    }
}
