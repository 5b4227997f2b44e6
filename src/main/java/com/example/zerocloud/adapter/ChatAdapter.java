/*
 * Shows a group's chat in a ListView, picking one of four row layouts by sender (the logged-in
 * user or someone else) and by kind (text message or shared file). It also runs blocking file
 * transfers for the group. startUpload and startDownload wait on a transfer task, copy or rename
 * the file into the user's groupDown directory, record it as a TransferTask row in ChatDatabase,
 * and post a result code to the handler (2 or 4 for uploads, 3 or 5 for downloads). getView reads
 * the shared progress fields to draw progress bars. startRefresh starts a polling thread and a 50
 * ms timer, which waitRefresh and notifyRefresh pause and resume through refreshThread's monitor.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.prot.common.Base64Codec;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.task.TaskState;
import com.example.zerocloud.prot.upload.DirectoryDownloadTask;
import com.example.zerocloud.prot.upload.RangeDownloadTask;
import com.example.zerocloud.prot.upload.TimedTransferTask;
import com.example.zerocloud.utils.AvatarLoadTask;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FileManager;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.crypto.FileEncryptor;
import com.example.zerocloud.utils.imageloader.BitmapLoader;
import com.example.zerocloud.view.CircleImageView;
import com.example.zerocloud.view.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

/**
 * Registers itself as Observer on each transfer task it starts, so update receives that task's
 * notifications.
 */
public class ChatAdapter extends BaseAdapter implements Observer {
    Context context;
    /**
     * Group whose messages are shown; it is passed to thumbnail loading and stored as the group of
     * each downloaded file's row.
     */
    long groupId;
    /**
     * Logged-in user's id, read once at construction; getItemViewType compares each sender with it
     * to choose a left or right layout.
     */
    private long userId;
    /**
     * Backing list, kept as the object passed in and refilled in place by replaceMessages, which
     * locks on it.
     */
    List<ChatMessage> messages;
    /**
     * Thread made by startRefresh; the object is also the monitor for waitRefresh and
     * notifyRefresh, so both need startRefresh to have run first.
     */
    Thread refreshThread;
    boolean uploadIdle = true;
    boolean downloadIdle = true;
    /**
     * Lower-case extensions that get a thumbnail instead of a plain type icon; initFileTypes fills
     * both lists.
     */
    private List<String> imageExtensions = new ArrayList<String>();
    private List<String> videoExtensions = new ArrayList<String>();
    /**
     * Receives the result messages posted by startUpload and startDownload.
     */
    Handler handler;
    /**
     * Task of the latest startUpload call, replaced on each call.
     */
    RangeDownloadTask uploadTask;
    DirectoryDownloadTask downloadTask;
    /**
     * Latest non-null payload handed to update by an observed task.
     */
    TimedTransferTask transferProgress;
    /**
     * Scratch fields: getView stores the file of the row it is drawing here, selectedItem for own
     * file rows and lastItem for the others.
     */
    private GroupFile selectedItem;
    private GroupFile lastItem;
    /**
     * File whose upload progress progressValue holds; getView matches own-file rows against it
     * with equals.
     */
    GroupFile progressItem;
    /**
     * File whose download progress downloadProgress holds, matched against incoming file rows by
     * id. It starts as an empty GroupFile, so the id comparison in getView has an object to read.
     */
    GroupFile downloadItem;
    /**
     * Message being drawn by the most recent getView call.
     */
    ChatMessage currentMessage;
    BitmapLoader thumbnailCache;
    /**
     * Per-user temp directory where startDownload creates the in-progress file before moving it
     * into downloadDir.
     */
    private File uploadDir;
    /**
     * Per-user groupDown path ending in a slash, so file names are appended directly; finished
     * uploads and downloads both land here.
     */
    private String downloadDir;
    private File groupDownloadDir;
    ChatDatabase database;
    Timer refreshTimer;
    /**
     * Values passed straight to ProgressBar.setProgress for progressItem and downloadItem;
     * download failures reset downloadProgress to 0.
     */
    int progressValue = 0;
    int downloadProgress = 0;

    /**
     * Reads the logged-in user from the session, so a user must be logged in. Creates the temp and
     * groupDown directories if they are missing.
     */
    public ChatAdapter(Context context, List<ChatMessage> messages, long groupId) {
        this.context = context;
        this.messages = null;
        handler = new GroupHandler(this);
        progressItem = new GroupFile();
        downloadItem = new GroupFile();
        refreshTimer = null;
        this.messages = messages;
        this.groupId = groupId;
        userId = UILApplication.getInstance().sessionConfig.getLoginUser().id;
        thumbnailCache = new BitmapLoader();
        initFileTypes();
        database = ChatDatabase.getInstance(context);
        this.uploadDir = new File(UILApplication.tempDir + "/" + UILApplication.getInstance().sessionConfig.getLoginUser().id);
        if (!this.uploadDir.exists()) {
            this.uploadDir.mkdirs();
        }
        this.downloadDir = UILApplication.dataDir + "/" + UILApplication.getInstance().sessionConfig.getLoginUser().id + "/groupDown/";
        this.groupDownloadDir = new File(this.downloadDir);
        if (!this.groupDownloadDir.exists()) {
            this.groupDownloadDir.mkdirs();
        }
    }

    /**
     * Extensions are stored in lower case because getView lowercases a file's extension before the
     * lookup, so "PHOTO.JPG" matches "jpg".
     */
    private void initFileTypes() {
        this.imageExtensions.add("jpeg");
        this.imageExtensions.add("jpg");
        this.imageExtensions.add("png");
        this.imageExtensions.add("gif");
        this.imageExtensions.add("bmp");
        this.videoExtensions.add("rmvb");
        this.videoExtensions.add("mp4");
        this.videoExtensions.add("mov");
        this.videoExtensions.add("rm");
        this.videoExtensions.add("avi");
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int i) {
        return this.messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a different message after
        // replaceMessages.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie between 0 and
        // getViewTypeCount() - 1, which here means 0 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int i) {
        // 0 is someone else's file, 1 an own file, 2 someone else's text and 3 own text; for
        // example, an own GroupMessage gives 3.
        ChatMessage msg = this.messages.get(i);
        if (msg.getSenderId() == this.userId) {
            return msg.getType() == MessageType.GroupMessage ? 3 : 1;
        } else {
            return msg.getType() == MessageType.GroupMessage ? 2 : 0;
        }
    }

    @Override
    public View getView(int position, View conview, ViewGroup parent) {
        ViewHolder holder;
        // currentMessage is an adapter field, so it only refers to this row while this call runs.
        this.currentMessage = this.messages.get(position);
        int type = getItemViewType(position);
        // A recycled view always comes from the same view type, so its holder has the fields that
        // this type's branch below uses.
        if (conview == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    conview = View.inflate(this.context, R.layout.chat_item_left, null);
                    holder.timeText = (TextView) conview.findViewById(R.id.chat_time);
                    holder.headImage = (CircleImageView) conview.findViewById(R.id.chat_left_head);
                    holder.usernameText = (TextView) conview.findViewById(R.id.chat_left_username);
                    holder.fileTypeImage = (ImageView) conview.findViewById(R.id.chat_left_filetype);
                    holder.fileNameText = (TextView) conview.findViewById(R.id.chat_left_filename2);
                    holder.fileSizeText = (TextView) conview.findViewById(R.id.chat_left_size2);
                    holder.progressBar = (ProgressBar) conview.findViewById(R.id.chat_left_progressBar);
                    holder.downloadButton = (ImageView) conview.findViewById(R.id.chat_left_down);
                    holder.downloadButton.setOnClickListener(new EmptyClickListener(this));
                    break;
                case 1:
                    conview = View.inflate(this.context, R.layout.chat_item_right, null);
                    holder.timeText = (TextView) conview.findViewById(R.id.chat_time);
                    holder.headImage = (CircleImageView) conview.findViewById(R.id.chat_right_head);
                    holder.usernameText = (TextView) conview.findViewById(R.id.chat_left_username);
                    holder.fileTypeImage = (ImageView) conview.findViewById(R.id.chat_right_filetype);
                    holder.fileNameText = (TextView) conview.findViewById(R.id.chat_right_filename2);
                    holder.progressBar = (ProgressBar) conview.findViewById(R.id.chat_right_progressBar1);
                    holder.fileSizeText = (TextView) conview.findViewById(R.id.chat_right_size2);
                    break;
                case 2:
                    conview = View.inflate(this.context, R.layout.chat_item_leftmsg, null);
                    holder.timeText = (TextView) conview.findViewById(R.id.chat_time);
                    holder.progressIcon = (ImageView) conview.findViewById(R.id.chat_left_pro);
                    holder.animation = (AnimationDrawable) holder.progressIcon.getDrawable();
                    holder.headImage = (CircleImageView) conview.findViewById(R.id.chat_left_head);
                    holder.usernameText = (TextView) conview.findViewById(R.id.chat_left_username);
                    holder.messageText = (TextView) conview.findViewById(R.id.chat_left_msg);
                    break;
                case 3:
                    conview = View.inflate(this.context, R.layout.chat_item_rightmsg, null);
                    holder.timeText = (TextView) conview.findViewById(R.id.chat_time);
                    holder.progressIcon = (ImageView) conview.findViewById(R.id.chat_right_pro);
                    holder.animation = (AnimationDrawable) holder.progressIcon.getDrawable();
                    holder.headImage = (CircleImageView) conview.findViewById(R.id.chat_right_head);
                    holder.usernameText = (TextView) conview.findViewById(R.id.chat_left_username);
                    holder.messageText = (TextView) conview.findViewById(R.id.chat_right_msg);
                    break;
            }
            conview.setTag(holder);
        } else {
            holder = (ViewHolder) conview.getTag();
        }
        // Listeners are created on every call with the current position, because a recycled row
        // now shows a different message.
        holder.headImage.setOnClickListener(new GroupMemberClickListener(this, position));
        // Avatars come from a shared cache keyed by sender id. On a miss the message is queued
        // with AvatarLoadTask and the head keeps the image it already had.
        Bitmap bmp = AvatarLoadTask.bitmapCache.get(this.currentMessage.getSenderId());
        if (bmp != null) {
            holder.headImage.setImageBitmap(bmp);
        } else {
            AvatarLoadTask.enqueue(this.currentMessage);
        }
        // Hide the timestamp of a message sent within two minutes of the previous one
        if (position > 0 && this.currentMessage.time.getTime() - this.messages.get(position - 1).time.getTime() < 120000 && this.currentMessage.showTimeFlag == 1) {
            // The cleared flag is written back to the database, so the check runs once per message
            // and the hidden time survives a reload. Example: a message sent 90 s after the
            // previous one gives 90000 ms, under 120000, so its time is hidden.
            this.currentMessage.setShowTimeFlag(0);
            this.database.updateGroupMessageDisplayTime(this.currentMessage);
        }
        if (this.currentMessage.getShowTimeFlag() == 1) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(DateFormatter.formatDateTime(this.currentMessage.getSendTime()));
        } else {
            holder.timeText.setVisibility(View.GONE);
        }
        switch (type) {
            // Incoming file row; only this type has a download button.
            case 0:
                int dotIndex;
                holder.usernameText.setText(this.currentMessage.getSenderName());
                this.lastItem = this.currentMessage.getFile();
                String name = this.lastItem.name;
                long size = this.lastItem.size;
                holder.fileNameText.setText(name);
                holder.fileSizeText.setText(FormatUtil.formatSize(size));
                Logger.logWarn("progress", "preeeee-id=" + this.lastItem.id + "  pro=" + this.downloadProgress + " dowmid=" + this.downloadItem.id);
                // Four states: this is the file being downloaded (live downloadProgress); another
                // file with downloading set (bar at 0); downloadState 1, meaning finished (neither
                // bar nor button shown); otherwise the download button.
                if (this.lastItem.downloading && this.lastItem.id == this.downloadItem.id) {
                    Logger.logWarn("progress", "id=" + this.lastItem.id + "  pro=" + this.downloadProgress + " dowmid=" + this.downloadItem.id);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(this.downloadProgress);
                } else if (this.lastItem.downloading) {
                    Logger.logWarn("progress", "ing=" + this.downloadProgress);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressBar.setProgress(0);
                } else if (this.lastItem.downloadState == 1) {
                    Logger.logWarn("progress", "complete=" + this.downloadProgress);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    Logger.logWarn("progress", "unDown=" + this.downloadProgress);
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }
                // The drawable "file_" plus the lowercased extension is looked up. getIdentifier
                // returns 0 when none exists, which falls through to file_default. Example:
                // "Report.PDF" looks up file_pdf. A name with no dot leaves the icon unchanged.
                dotIndex = name.lastIndexOf(".");
                if (dotIndex != -1) {
                    String ext = name.substring(dotIndex + 1).toLowerCase();
                    try {
                        int resId = this.context.getResources().getIdentifier("file_" + ext, "drawable", this.context.getPackageName());
                        if (resId > 0) {
                            if (this.lastItem.downloadState == 1) {
                                this.lastItem.downloading = false;
                                // A finished download is looked up on disk where its transfer row
                                // saved it (a clash-free name when the base name was taken), else
                                // under its base name. When found, its path becomes localPath.
                                TransferTask saved = this.database.getNetFile(this.lastItem.id, null);
                                File file = new File(saved != null ? saved.getUrl() : this.downloadDir + localFileName(this.lastItem.name));
                                if (!file.exists()) {
                                    // Downloaded file was removed locally: reset its state
                                    this.database.updateGroupMessageFileHasDown(this.lastItem.groupId, this.lastItem.id, 0);
                                    this.lastItem.downloadState = 0;
                                    // Redraws the list so this row shows the download button
                                    // again.
                                    notifyDataSetChanged();
                                    holder.fileTypeImage.setImageResource(resId);
                                    // Each break inside the try leaves the whole switch, which
                                    // ends this row's work.
                                    break;
                                }
                                this.lastItem.localPath = file.getPath();
                            }
                            // Non-media files keep the type icon. Images and videos ask
                            // thumbnailCache for a thumbnail and fall back to the icon when it
                            // returns null.
                            if (!this.imageExtensions.contains(ext) && !this.videoExtensions.contains(ext)) {
                                holder.fileTypeImage.setImageResource(resId);
                                break;
                            }
                            Bitmap bitmap = this.thumbnailCache.loadBitmap(this, this.lastItem.id, this.groupId, this.lastItem.getFilePath(), this.lastItem.name);
                            if (bitmap == null) {
                                holder.fileTypeImage.setImageResource(resId);
                                break;
                            }
                            holder.fileTypeImage.setImageBitmap(bitmap);
                            break;
                        }
                        holder.fileTypeImage.setImageResource(R.drawable.file_default);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Own file row: only upload progress is shown and there is no download button.
            case 1:
                this.selectedItem = this.currentMessage.getFile();
                String filename = this.selectedItem.name;
                long filesize = this.selectedItem.size;
                holder.fileNameText.setText(filename);
                holder.fileSizeText.setText(FormatUtil.formatSize(filesize));
                // progressValue is drawn only on the row whose file equals progressItem; other
                // uploading rows show 0.
                if (this.selectedItem.uploading && this.selectedItem.equals(this.progressItem)) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(this.progressValue);
                } else if (this.selectedItem.uploading) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(0);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                }
                // Same icon and thumbnail choice as incoming rows, without the on-disk check.
                dotIndex = filename.lastIndexOf(".");
                if (dotIndex != -1) {
                    String extensionname = filename.substring(dotIndex + 1).toLowerCase();
                    try {
                        int iconResId = this.context.getResources().getIdentifier("file_" + extensionname, "drawable", this.context.getPackageName());
                        if (iconResId > 0) {
                            if (this.imageExtensions.contains(extensionname) || this.videoExtensions.contains(extensionname)) {
                                Bitmap bitmap = this.thumbnailCache.loadBitmap(this, this.selectedItem.id, this.groupId, this.selectedItem.getFilePath(), this.selectedItem.name);
                                if (bitmap == null) {
                                    holder.fileTypeImage.setImageResource(iconResId);
                                    break;
                                }
                                holder.fileTypeImage.setImageBitmap(bitmap);
                                break;
                            }
                            holder.fileTypeImage.setImageResource(iconResId);
                            break;
                        }
                        holder.fileTypeImage.setImageResource(R.drawable.file_default);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            // Text rows decode the content bytes as UTF-8; null content, or a decoding exception,
            // shows an empty text.
            case 2:
                holder.usernameText.setText(this.currentMessage.getSenderName());
                String content = "";
                try {
                    if (this.currentMessage.content != null) {
                        content = new String(this.currentMessage.content, "UTF-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A messageId of -1 shows the progress icon with its animation running. Any other
                // id hides the icon (INVISIBLE, so it keeps its space) and stops the animation.
                if (this.currentMessage.getMessageId() == -1) {
                    holder.progressIcon.setVisibility(View.VISIBLE);
                    holder.animation.start();
                } else {
                    holder.progressIcon.setVisibility(View.INVISIBLE);
                    holder.animation.stop();
                }
                holder.messageText.setText(content);
                break;
            case 3:
                // Own text rows follow the same steps as case 2, without the sender name.
                String contentr = "";
                try {
                    if (this.currentMessage.content != null) {
                        contentr = new String(this.currentMessage.content, "UTF-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (this.currentMessage.getMessageId() == -1) {
                    holder.progressIcon.setVisibility(View.VISIBLE);
                    holder.animation.start();
                } else {
                    holder.progressIcon.setVisibility(View.INVISIBLE);
                    holder.animation.stop();
                }
                holder.messageText.setText(contentr);
                break;
        }
        return conview;
    }

    /**
     * Wakes one thread blocked in waitRefresh, then restarts the timer. A notify with no waiter is
     * lost. refreshThread must already be set by startRefresh, because synchronizing on null
     * throws NullPointerException.
     */
    public void notifyRefresh() {
        synchronized (this.refreshThread) {
            try {
                this.refreshThread.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startTimer();
    }

    /**
     * Blocks the calling thread on refreshThread's monitor until notifyRefresh is called. An
     * interrupt is printed and ends the wait. The timer stops before the wait.
     */
    public void waitRefresh() {
        stopTimer();
        synchronized (this.refreshThread) {
            try {
                this.refreshThread.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a new TaskPollingRunnable thread and the 50 ms timer. Calling it again replaces
     * refreshThread, so later wait and notify calls use the new thread's monitor.
     */
    public void startRefresh() {
        this.refreshThread = new Thread(new TaskPollingRunnable(this));
        this.refreshThread.start();
        startTimer();
    }

    /**
     * Hands the local file at file.getFilePath(), with its md5 and folder id, to the transfer
     * manager. It then waits in await, so the caller's thread is held until the task ends, and
     * reads the outcome from result and state.
     */
    public void startUpload(GroupFile file) {
        Message msg;
        this.uploadTask = UILApplication.getInstance().sessionConfig.getTransferManager().startDownload(file.getFilePath(), this.groupId, null, file.getMd5(), file.getFolderId());
        this.uploadTask.addObserver(this);
        this.uploadTask.await();
        ResultCode result = this.uploadTask.result;
        // Three outcomes: a non-SUCCESS result posts what 4 with the code; Completed stores the
        // server id and posts what 2; Failed posts what 4 with no obj. Any other state posts
        // nothing.
        if (result != ResultCode.SUCCESS) {
            file.status = -1;
            msg = new Message();
            msg.what = 4;
            msg.obj = result;
            this.handler.sendMessage(msg);
        } else if (this.uploadTask.state == TaskState.Completed) {
            file.id = this.uploadTask.source.id;
            long FileSize = file.size;
            String localName = localFileName(file.name);
            // The copy into groupDown may fail. localPath is set only on success, but the row
            // below records that path either way.
            if (FileManager.copyFile(file.getFilePath(), this.downloadDir + localName)) {
                file.localPath = this.downloadDir + localName;
            }
            // In the row, setStart holds the user id, setLength the group id, setPosition the file
            // id, setUrl the local path and setTotal the size. getView reads the path back through
            // getNetFile with the file id.
            TransferTask task = new TransferTask();
            task.setStart(UILApplication.getInstance().sessionConfig.getLoginUser().id);
            task.setLength(file.groupId);
            task.setPosition(file.id);
            task.setUrl(this.downloadDir + localName);
            task.setTotal(FileSize);
            task.setSize(0L);
            task.setData(null);
            task.setStatus(0);
            // The row is encrypted only when dataManager's flag for this user is set; an exception
            // while reading the flag counts as not set.
            boolean encryptedRequired = false;
            try {
                encryptedRequired = UILApplication.dataManager.isFlag(String.valueOf(UILApplication.getInstance().sessionConfig.getLoginUser().id));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (encryptedRequired) {
                FileEncryptor.encrypt(task, UILApplication.getInstance().sessionConfig);
            }
            this.database.insertNetFile(task);
            msg = new Message();
            msg.what = 2;
            msg.obj = file;
            this.handler.sendMessage(msg);
        } else if (this.uploadTask.state == TaskState.Failed) {
            file.status = -1;
            msg = new Message();
            msg.what = 4;
            this.handler.sendMessage(msg);
            Logger.logInfo("transactionID", "任务失败: ");
        }
    }

    /**
     * Creates a temp file in uploadDir named after the file, has the transfer manager write the
     * group file into it, and waits in await. Every failure path clears downloading, resets
     * downloadProgress and posts what 5.
     */
    public void startDownload(GroupFile file) {
        File tempFile = null;
        try {
            tempFile = FileManager.createTempFile(localFileName(file.name), this.uploadDir);
        } catch (IOException e) {
            e.printStackTrace();
            file.status = -1;
            file.downloading = false;
            this.downloadProgress = 0;
            Message failMsg = new Message();
            failMsg.what = 5;
            this.handler.sendMessage(failMsg);
            return;
        }
        String filename = tempFile.getPath();
        this.downloadTask = UILApplication.getInstance().sessionConfig.getTransferManager().startGroupWrite(file, filename, null);
        this.downloadTask.addObserver(this);
        this.downloadTask.await();
        ResultCode result = this.downloadTask.result;
        Message msg;
        if (result != ResultCode.SUCCESS) {
            tempFile.deleteOnExit();
            file.status = -1;
            file.downloading = false;
            this.downloadProgress = 0;
            msg = new Message();
            msg.what = 5;
            msg.obj = result;
            this.handler.sendMessage(msg);
        } else if (this.downloadTask.state == TaskState.Completed) {
            // The length is read before the rename, while tempFile still points at the written
            // data.
            long completedFilesize = tempFile.length();
            String rename = localFileName(file.name);
            List<String> filenames = new ArrayList();
            for (File downloadFile : this.groupDownloadDir.listFiles()) {
                if (downloadFile.isFile()) {
                    filenames.add(downloadFile.getName());
                }
            }
            // Pick a name that does not clash with an existing download
            while (filenames.contains(rename)) {
                // Each clash asks Base64Codec.nextName for a new candidate, checked against the
                // names listed once before the loop.
                rename = Base64Codec.nextName(rename);
            }
            if (FileManager.renameFile(tempFile.getAbsolutePath(), this.downloadDir + rename)) {
                tempFile.deleteOnExit();
            }
            TransferTask task = new TransferTask();
            task.setStart(UILApplication.getInstance().sessionConfig.getLoginUser().id);
            task.setLength(this.groupId);
            task.setPosition(file.id);
            task.setUrl(this.downloadDir + rename);
            task.setTotal(completedFilesize);
            task.setSize(0L);
            task.setData(null);
            task.setStatus(0);
            boolean encryptedRequired = false;
            try {
                encryptedRequired = UILApplication.dataManager.isFlag(String.valueOf(UILApplication.getInstance().sessionConfig.getLoginUser().id));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (encryptedRequired) {
                FileEncryptor.encrypt(task, UILApplication.getInstance().sessionConfig);
            }
            // If the insert throws, the same row is written with updateNetFile instead.
            try {
                this.database.insertNetFile(task);
            } catch (Exception e3) {
                try {
                    this.database.updateNetFile(task);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            // Completion is posted with a 100 ms delay, unlike the failure messages.
            msg = new Message();
            msg.what = 3;
            msg.obj = file;
            this.handler.sendMessageDelayed(msg, 100);
        } else if (this.downloadTask.state == TaskState.Failed) {
            file.status = -1;
            file.downloading = false;
            this.downloadProgress = 0;
            msg = new Message();
            msg.what = 5;
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            this.transferProgress = (TimedTransferTask) data;
        }
    }

    public long getGroupId() {
        return this.groupId;
    }

    /**
     * Refills the same list object in place under its lock, so every holder of that list sees the
     * new messages. It does not call notifyDataSetChanged, so the caller must.
     */
    public void replaceMessages(List<ChatMessage> messageList) {
        synchronized (this.messages) {
            this.messages.clear();
            this.messages.addAll(messageList);
        }
    }

    /**
     * Keeps only the last path segment, so "/sdcard/a/b.jpg" gives "b.jpg"; used for temp names
     * and groupDown names.
     */
    private static String localFileName(String name) {
        return new File(name).getName();
    }

    /**
     * Both timer methods lock the adapter, so a start and a stop from different threads run one
     * after the other.
     */
    private synchronized void stopTimer() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
    }

    /**
     * Cancels any running timer first, so at most one exists. ProgressTimerTask2 runs at once and
     * then every 50 ms on the timer's own thread.
     */
    private synchronized void startTimer() {
        stopTimer();
        this.refreshTimer = new Timer();
        this.refreshTimer.schedule(new ProgressTimerTask2(this), 0, 50);
    }

    /**
     * Linear scan of the session's member list by user id; returns null when no member matches.
     */
    GroupMember getMemberById(long itemId) {
        Iterator<GroupMember> iterator = UILApplication.getInstance().sessionConfig.groupMembers.iterator();
        while (iterator.hasNext()) {
            GroupMember member = iterator.next();
            if (member.getUserId() == itemId) {
                return member;
            }
        }
        return null;
    }

    /**
     * Not every field is set for every type: downloadButton only for type 0, the file fields only
     * for 0 and 1, and progressIcon, animation and messageText only for 2 and 3.
     */
    class ViewHolder {
        AnimationDrawable animation;
        private TextView timeText;
        private CircleImageView headImage;
        private ImageView progressIcon;
        private TextView usernameText;
        private ImageView fileTypeImage;
        private TextView fileNameText;
        private ProgressBar progressBar;
        private TextView fileSizeText;
        private ImageView downloadButton;
        private TextView messageText;
    }
}
