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

/**
 * Collects document files from the media store, matched by MIME type. Repeated paths and
 * zero-length files are dropped, as AudioScanner does.
 */
public class DocumentLoader implements MediaScanner {
    private Context context;
    TaskQueueThread callback;
    Handler handler;
    List<File> files;
    /**
     * Bound in order to the placeholders of the selection below, so the count must match.
     */
    private String[] mimeTypes = new String[] {
            "text/plain",
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    };

    public DocumentLoader(Context context, TaskQueueThread callback, Handler handler) {
        this.context = context;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public List<?> scan() {
        files = new ArrayList<>();
        if (context != null) {
            StringBuilder selection = new StringBuilder();
            for (int i = 0; i < mimeTypes.length; i++) {
                selection.append(i == 0 ? "" : " or ").append(MediaStore.Files.FileColumns.MIME_TYPE).append("=?");
            }
            Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    null, selection.toString(), mimeTypes, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                    File document = new File(path);
                    if (!files.contains(document) && document.length() != 0) {
                        files.add(document);
                    }
                }
                cursor.close();
            }
            Logger.logDebug("document", "size=" + files.size());
        }
        return files;
    }
}
