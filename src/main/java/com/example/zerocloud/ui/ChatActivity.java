/*
 * Shows a group chat screen. Stored messages of one group are read from a local SQLite table,
 * turned into chat items on a background loader thread, and handed to the list adapter through a
 * handler. Text and file sends are first added to the shared message lists and shown at once, then
 * passed as tasks to the connection thread. The group must be read from the intent before
 * initChatScreen runs, and initChatScreen must create the loader thread and buffer before any
 * stored messages are queued. The message lists, the adapter and the current instance are static,
 * so every instance of the screen shares them.
 */
package com.example.zerocloud.ui;

import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.ChatAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.data.StatEvent;
import com.example.zerocloud.data.StatisticsManager;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.prot.client.ProtocolClient;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.prot.model.FileBlock;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.prot.message.GroupUploadFileMessage;
import com.example.zerocloud.prot.message.EncryptedPayloadPacket;
import com.example.zerocloud.prot.notify.FileInfo;
import com.example.zerocloud.prot.types.ImageSize;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.upload.TransferResult;
import com.example.zerocloud.refreshview.XListView;
import com.example.zerocloud.utils.AvatarLoadTask;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FileOpener;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.crypto.FileEncryptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener; onClick tells the title buttons, the send button and the five
 * file-type icons apart by view id.
 */
public class ChatActivity extends BaseActivity implements OnClickListener {
    /**
     * Messages currently shown, oldest first; sends append to it and clearMessages empties it.
     * initChatScreen recreates it, which replaces the list an earlier instance held.
     */
    public static List<ChatMessage> messages;

    /**
     * Holds only the batch from the latest sendFiles call; it is cleared at the start of each
     * call, before the batch is copied into the group's upload list.
     */
    public static List<ChatMessage> uploadingFiles;

    /**
     * Items this screen created itself, sent text and files; clearMessages empties it.
     */
    public static List<ChatMessage> outgoingMessages;

    /**
     * Session client taken from the application; it supplies the current user, the transfer result
     * query and the block reads used in toChatMessages.
     */
    com.example.zerocloud.prot.upload.ProtocolClient protocolManager;

    /**
     * Logged-in user: its userId marks own messages and names the per-user download folder, and
     * its poll interval is set on create and on destroy.
     */
    ProtocolClient currentUser;

    /**
     * Group being shown, read from the groupE extra in onCreate and replaced by a settings result
     * in onActivityResult.
     */
    GroupInfo group;

    /**
     * Set in onCreate to the newest instance of the screen.
     */
    public static ChatActivity instance;

    XListView messageList;

    /**
     * List position to scroll to: displayMessages sets it to the message count, queryMessages to
     * the loaded row count minus one, and finishRefresh scrolls to it.
     */
    private int lastPosition;

    InputMethodManager inputMethodManager;

    EditText inputEditText;

    private ImageView settingsButton;

    private Button backButton;

    private Button sendButton;

    private Button sendLocalButton;
    private LinearLayout sendFilePanel;
    private ImageView allImageView;
    private ImageView docImageView;
    private ImageView musicImageView;
    private ImageView picImageView;
    private ImageView videoImageView;
    ClipboardManager clipboard;
    /**
     * Folder dataDir/<userId>/groupDown/ with a trailing slash, so file names can be appended
     * directly; resolveGroupFile keeps lookups inside it.
     */
    String groupFileDir;
    Animation slideInAnimation;
    Animation slideOutAnimation;
    /**
     * True while the file panel is visible; only showSendPanel and hideSendPanel change it.
     */
    public boolean sendPanelOpen = false;

    MessageLoaderThread loaderThread = null;
    AvatarLoadTask avatarTask;
    /**
     * When true, the next displayMessages call scrolls to the end and resets the first and latest
     * message times; each send or received message sets it again.
     */
    boolean firstLoad = true;
    private TextView groupNameView;
    private ChatDatabase databaseHelper;
    /**
     * Every chat item converted so far, oldest first; toChatMessages keeps adding to it and
     * returns the whole list, not only the new items.
     */
    private List<ChatMessage> messageBuffer;

    /**
     * Polls a queue of row batches, converts each one with toChatMessages off the UI thread and
     * posts handler code 7 after each batch. It runs until running is set to false, which
     * onDestroy does.
     */
    class MessageLoaderThread extends Thread {
        List<ChatMessage> loadedMessages;
        /**
         * Volatile so that the false written by onDestroy on the UI thread is seen by the loop.
         */
        volatile boolean running = true;
        /**
         * First-in, first-out queue of batches waiting for conversion; every access holds its
         * monitor because the UI thread adds while the loop removes.
         */
        List<PendingBatch> pendingBatches = new ArrayList<PendingBatch>();

        /**
         * One queued load: the rows, and whether they extend the list at the end (append) or go in
         * front.
         */
        class PendingBatch {
            public List<FileInfo> messages;
            public boolean append;
        }

        public MessageLoaderThread() {
            loadedMessages = new ArrayList<ChatMessage>();
        }

        /**
         * Called from the UI thread; the batch is only queued here and is converted later by run.
         */
        public void enqueueLoad(List<FileInfo> msgList, boolean append) {
            synchronized (pendingBatches) {
                PendingBatch batch = new PendingBatch();
                batch.messages = msgList;
                batch.append = append;
                pendingBatches.add(batch);
            }
        }

        public void clearLoaded() {
            synchronized (loadedMessages) {
                loadedMessages.clear();
            }
        }

        /**
         * Hands over every item gathered so far and empties the list in one locked step, so an
         * item added by run lands either in this copy or in the next one, never lost between copy
         * and clear.
         */
        public List<ChatMessage> drainLoaded() {
            List<ChatMessage> copy = new ArrayList<ChatMessage>();
            synchronized (loadedMessages) {
                copy.addAll(loadedMessages);
                loadedMessages.clear();
            }
            return copy;
        }

        @Override
        public void run() {
            // Each pass takes at most one batch, oldest first, converts it outside the queue lock
            // so enqueueLoad is not blocked during block reads, then sleeps briefly.
            while (running) {
                try {
                    PendingBatch batch = null;
                    synchronized (pendingBatches) {
                        if (pendingBatches.size() != 0) {
                            batch = pendingBatches.get(0);
                            pendingBatches.remove(0);
                        }
                    }

                    if (batch != null) {
                        // The group id goes in as the userId argument of toChatMessages, where it
                        // selects the transfer result.
                        List<ChatMessage> chatmessages = toChatMessages(batch.messages, group.groupId, batch.append);
                        synchronized (loadedMessages) {
                            // Adds the full buffer returned by toChatMessages, which also holds
                            // items from earlier batches.
                            loadedMessages.addAll(chatmessages);
                        }
                        Message msg1 = new Message();
                        msg1.what = 7;
                        handler.sendMessage(msg1);
                    }
                } catch (Exception ex) {
                    // A failure in one batch is only printed; the loop carries on with the next
                    // pass.
                    ex.printStackTrace();
                } finally {
                    try {
                        // The 1 ms pause keeps the loop from spinning at full speed while the
                        // queue is empty.
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Asks the handler for code 9; it only posts a message, so any thread may call it.
     */
    public void requestMessageListRedraw() {
        Message msg = new Message();
        msg.what = 9;
        handler.sendMessage(msg);
    }

    /**
     * Empties the loader's converted output, the outgoing list, the conversion buffer and the
     * shown list, then points the adapter at the empty list. Batches still queued but not yet
     * converted are kept.
     */
    public void clearMessages() {
        loaderThread.clearLoaded();
        outgoingMessages.clear();
        messageBuffer.clear();
        messages.clear();
        messageAdapter.replaceMessages(messages);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Adds one outgoing file item per path to the shown list and records the batch as uploads of
     * this group. latestMessageTime is read once and not advanced inside the loop, so either every
     * file of the batch gets a time header or none does; with the last message three minutes old,
     * all of them get one.
     */
    public void sendFiles(List<String> filePaths, boolean isEncrypt, boolean isShare) {
        uploadingFiles.clear();
        // Saved because displayMessages below, with firstLoad true, moves latestMessageTime to the
        // newest item; it is put back afterwards.
        long prevPostTime = latestMessageTime;

        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));

            GroupFile groupFile = new GroupFile();

            groupFile.localPath = file.getPath();
            groupFile.name = groupFile.fileName = file.getName();
            // length() returns 0 for a file that does not exist, so such a path yields a zero-size
            // entry.
            groupFile.size = file.length();
            groupFile.userId = currentUser.userId;
            groupFile.isLocal = true;
            groupFile.downloadState = 0;
            groupFile.setEncrypted(isEncrypt);
            groupFile.setShared(isShare);
            groupFile.groupId = group.groupId;
            groupFile.mode = 1;

            ChatMessage chatMessage = new ChatMessage();

            chatMessage.setFile(groupFile);
            chatMessage.setMessageType(MessageType.GroupUpLoadFile);
            chatMessage.setUserId(currentUser.userId);

            long curMillis = System.currentTimeMillis();
            // messageGapMillis is 120000, so a header appears when more than two minutes have
            // passed since latestMessageTime.
            if (curMillis - latestMessageTime > messageGapMillis) {
                chatMessage.setDisplayTime(1);
            }
            chatMessage.setTime(new Date(curMillis));
            uploadingFiles.add(chatMessage);
            messages.add(chatMessage);
            outgoingMessages.add(chatMessage);
        }

        firstLoad = true;
        displayMessages(messages, false);
        // Restores the reference time for the header gap, so local sends do not move it.
        latestMessageTime = prevPostTime;
        // Needs groupUploads to already hold a list for this group id; uploadingFiles is cleared
        // by the next call, so its items are added into that list.
        GlobalState.groupUploads.get(group.groupId).addAll(uploadingFiles);
        messageAdapter.notifyRefresh();
    }

    static ChatAdapter messageAdapter;

    Handler handler = new ChatActivityHandler(this);

    /**
     * Keeps the last member whose userId equals the current user's; if none matches, selfMember
     * keeps its previous value, which may be null.
     */
    public void updateSelfMember(List<GroupMember> members) {
        for (GroupMember groupMember : members) {
            if (groupMember.userId == currentUser.userId)
                selfMember = groupMember;
        }
    }

    /**
     * Passed to the settings screen under the mem extra.
     */
    GroupMember selfMember;
    List<GroupMember> groupMembers;

    public GroupMember getSelfMember() {
        return selfMember;
    }

    /**
     * Builds the screen in a set order: loading dialog, session objects, loader thread and
     * buffers, views and listeners, then either a waiting thread or the stored-message load, and
     * last the adapter. The loading dialog shown first is dismissed by loadStoredMessages or
     * displayMessages.
     */
    public void initChatScreen() {
        loadingDialog.show();
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        protocolManager = UILApplication.getInstance().sessionConfig;

        currentUser = protocolManager.getClient();
        groupFileDir = UILApplication.dataDir + "/" + currentUser.userId + "/groupDown/";

        // Started before any load is queued, so enqueueLoad always has a running consumer.
        loaderThread = new MessageLoaderThread();
        loaderThread.start();

        messageBuffer = new ArrayList<ChatMessage>();
        groupMembers = new ArrayList<GroupMember>();

        RelativeLayout chatActivityBG = (RelativeLayout) findViewById(R.id.bg_activity_chat);
        // Any touch on the background hides the keyboard; lifting the finger while the file panel
        // is open closes the panel and consumes the event.
        chatActivityBG.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (sendPanelOpen) {
                        hideSendPanel();
                        return true;
                    }
                }
                return false;
            }
        });

        // Recreated on each init; because these lists are static, this drops whatever a previous
        // instance held.
        messages = new ArrayList<ChatMessage>();
        outgoingMessages = new ArrayList<ChatMessage>();
        uploadingFiles = new ArrayList<ChatMessage>();
        sendFilePanel = (LinearLayout) findViewById(R.id.chat_sendfilepop);
        groupNameView = (TextView) findViewById(R.id.chatactivity_groupname);
        messageList = (XListView) findViewById(R.id.chat_list);
        backButton = (Button) findViewById(R.id.chatactivity_back);
        settingsButton = (ImageView) findViewById(R.id.chatactivity_setiv);
        sendLocalButton = (Button) findViewById(R.id.chatgroup_sendlocal);
        inputEditText = (EditText) findViewById(R.id.chat_content);
        sendButton = (Button) findViewById(R.id.chat_send);
        String tempName = group.getName();
        // Names longer than 8 characters are cut to 8 and followed by '...'; a 16-character name
        // shows its first 8 characters and then '...'.
        if (tempName.length() > 8) {
            tempName = tempName.substring(0, 8);
            groupNameView.setText(tempName + "...");
        } else {
            groupNameView.setText(tempName);
        }
        backButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        sendLocalButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Queues the member refresh on the connection thread before any messages are loaded.
        syncGroupMembers();
        Logger.logInfo("abc", "是否第一次" + UILApplication.getInstance().isFirstRun);
        // On a first run without a completed login, loading is left to a separate waiting thread;
        // otherwise stored messages are queued at once.
        if (UILApplication.getInstance().isFirstRun && !UILApplication.getInstance().isLogged) {
            startLoadingThread();
        } else loadStoredMessages();

        StatisticsManager.record(StatEvent.group, group.groupId);
        initSendFileButtons();
        messageList.setOnItemLongClickListener(new ChatActivityLongClickListener(this));
        messageList.setOnItemClickListener(new ChatActivityItemClickListener(this));
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        messageList.setOnTouchListener(new ChatActivityHideKeyboardListener(this));
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.b);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.a);
        // Only the outgoing animation gets an end listener.
        slideOutAnimation.setAnimationListener(new AnimationEndListener(this));
        messageList.setXListViewListener(new ChatRefreshListener(this));
        inputEditText.setOnFocusChangeListener(new ChatFocusListener(this));
        try {
            // Avatar loading works on the shown list; a failure to start it is printed and the
            // screen still opens.
            avatarTask = new AvatarLoadTask(group.groupId, getApplicationContext(), ImageSize.Original);
            avatarTask.execute(messages);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The static adapter is created last, after the stored-message batch may already be
        // queued.
        messageAdapter = getChatAdapter(this, messages, group.groupId);
        messageList.setAdapter(messageAdapter);
    }

    /**
     * Sets the static instance and the database helper, reads the group from the groupE extra,
     * builds the screen, then sets the user's poll interval to 2000; onDestroy sets it to 60000.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        instance = this;
        databaseHelper = ChatDatabase.getInstance(this);
        group = (GroupInfo) getIntent().getSerializableExtra("groupE");
        initChatScreen();
        setPollInterval(2000);
    }

    /**
     * Returns the group, possibly changed in settings, under GE with result -1, which is
     * RESULT_OK, so the caller receives those changes.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        Bundle mbundle = new Bundle();
        mbundle.putSerializable("GE", group);
        data.putExtras(mbundle);
        setResult(-1, data);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clearing running ends the loader loop after its current pass; the avatar task is
        // cancelled without interrupting its thread.
        if (loaderThread != null) loaderThread.running = false;
        if (avatarTask != null) avatarTask.cancel(false);
        setPollInterval(60000);
        try {
            // A null token removes every pending callback and message, so no queued code 7, 9 or
            // 10 message reaches the destroyed screen.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatisticsManager.record(StatEvent.other, null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result carries a new group; the title then shows the full name, without
        // the 8-character cut made in initChatScreen. The list is refreshed in every case.
        if (resultCode == RESULT_OK) {
            group = (GroupInfo) data.getSerializableExtra("GE");
            try {
                groupNameView.setText(group.name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        messageAdapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs the member refresh as a task on connectionThread, not on the UI thread.
     */
    public void syncGroupMembers() {
        connectionThread.addTask(new ChatActivityRefreshTask(this));
    }

    public void startLoadingThread() {
        new Thread(new ChatActivityWaitTask(this)).start();
    }

    /**
     * Forwards to the current user; called with 2000 on create and 60000 on destroy.
     */
    public void setPollInterval(long interval) {
        currentUser.setPollInterval(interval);
    }

    /**
     * Builds a text item from an incoming message. If more than 120000 ms have passed since
     * latestMessageTime, it gets a time header and that flag is written to the database; a
     * previous message at 0 and this one at 121000 gives a gap of 121000, so a header.
     * latestMessageTime always moves to this message's time, and the item goes to the handler as
     * code 10 only when isDouble is 0.
     */
    public void onMessageReceived(long userId, String msg, Date msgtime, String msgName, long msgId, int isDouble) {
        ChatMessage message = new ChatMessage();
        message.setMessageType(MessageType.GroupMessage);
        // getBytes uses the platform default charset.
        message.setContent(msg.getBytes());
        message.setUserId(userId);
        message.setTime(msgtime);
        message.setMessageId(msgId);
        message.setUserName(msgName);
        firstLoad = true;
        long curMillis = msgtime.getTime();
        if (curMillis - latestMessageTime > messageGapMillis) {
            message.setDisplayTime(1);
            saveMessage(message);
            Logger.logDebug("msg", "update");
        }

        latestMessageTime = curMillis;
        if (isDouble == 0) {
            Message msg1 = new Message();
            msg1.what = 10;
            msg1.obj = message;
            handler.sendMessage(msg1);
        }
    }

    /**
     * Persists only the display-time flag of the message.
     */
    void saveMessage(ChatMessage message) {
        databaseHelper.updateGroupMessageDisplayTime(message);
    }

    /**
     * Queues up to 15 stored messages older than the first shown one, or the newest 15 when the
     * buffer is empty, because record then stays Long.MAX_VALUE and every time passes
     * messageTime<record. Errors are printed, and the loading dialog is dismissed either way.
     */
    public void loadStoredMessages() {
        long record = Long.MAX_VALUE;
        if (messageBuffer.size() > 0) {
            // The upper time bound is the first shown item's time; oldestMessageTime takes the
            // last item's time.
            record = messages.get(0).time.getTime();
            oldestMessageTime = messages.get(messages.size() - 1).time.getTime();
        } else {
            oldestMessageTime = 0;
        }
        try {
            List<FileInfo> chatmessages = queryMessages(group.groupId, currentUser.userId, record, 15);
            // append is false, so the converted rows are placed in front of the buffer.
            loaderThread.enqueueLoad(chatmessages, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialog.dismiss();
    }

    /**
     * Opens a group file from local storage. With hasDown set, a transfer record with status 1 is
     * decrypted first and queued in pendingTasks; any other record, or none, means the file is
     * opened by its task path or by its name under groupFileDir. When the file is missing, the
     * download flag is reset to 0 in both tables and on the object, so it shows as not downloaded.
     * Without hasDown, a file found locally is opened and nothing else happens.
     */
    public void openFile(boolean hasDown, GroupFile file) {
        if (hasDown) {
            try {
                TransferTask task = databaseHelper.getNetFile(file.fileId, null);
                if (task != null && task.getStatus() == 1) {
                    //尝试解密
                    boolean decodeSucceed = FileEncryptor.decrypt(task, protocolManager);
                    if (decodeSucceed) {
                        UILApplication.pendingTasks.add(task);
                        File destFile = new File(task.getUrl());
                        if (destFile != null && destFile.exists()) {
                            FileOpener.open(ChatActivity.this, destFile);
                        } else {
                            databaseHelper.updateGroupMessageFileHasDown(file.groupId, file.fileId, 0);
                            databaseHelper.updateGroupFileHasDown(file.groupId, file.fileId, 0);
                            file.downloadState = 0;
                        }
                    } else {
                        // After a failed decrypt nothing is opened and the download flags stay as
                        // they are.
                        Logger.logWarn("fragmentlist", "解密失败");
                    }
                } else {
                    File destFile = task != null ? new File(task.getUrl()) : resolveGroupFile(file.fileName);
                    if (destFile != null && destFile.exists()) {
                        FileOpener.open(ChatActivity.this, destFile);
                    } else {
                        databaseHelper.updateGroupMessageFileHasDown(file.groupId, file.fileId, 0);
                        databaseHelper.updateGroupFileHasDown(file.groupId, file.fileId, 0);
                        file.downloadState = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                TransferTask task = databaseHelper.getNetFile(file.fileId, null);
                File destFile = task != null ? new File(task.getUrl()) : resolveGroupFile(file.fileName);
                if (destFile != null && destFile.exists()) {
                    FileOpener.open(ChatActivity.this, destFile);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the file that fileName names inside groupFileDir, or null for a null name or for one
     * whose canonical path is not strictly under the folder. '../x' resolves to the parent folder
     * and '.' to the folder itself, so both yield null. Canonical paths resolve '..' and symbolic
     * links, which is why they are compared instead of the raw strings.
     */
    private File resolveGroupFile(String fileName) throws IOException {
        if (fileName == null) {
            return null;
        }
        File target = new File(groupFileDir + fileName);
        String basePath = new File(groupFileDir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending File.separator stops a sibling folder whose name starts with groupDown, such
        // as groupDownX, from passing the prefix test.
        if (!targetPath.startsWith(basePath + File.separator)) {
            return null;
        }
        return target;
    }

    /**
     * Points the adapter at cmessages and scrolls. On a first load it scrolls to the end and reads
     * the first and latest times from both ends; 15 items give lastPosition 15 and
     * latestMessageTime from index 14. Later calls scroll to the end only when isLoadMore is
     * false, so loading older items keeps the view where it was. The loading dialog is dismissed
     * every time.
     */
    public void displayMessages(List<ChatMessage> cmessages, boolean isLoadMore) {
        messageAdapter.replaceMessages(cmessages);
        if (firstLoad) {
            if (cmessages.size() > 0) {
                lastPosition = cmessages.size();
                try {
                    messageList.smoothScrollToPosition(lastPosition);
                    firstMessageTime = cmessages.get(0).getTime().getTime();
                    latestMessageTime = cmessages.get(lastPosition - 1).getTime().getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reset even for an empty list, so an empty first load does not leave the
            // scroll-and-times step pending.
            firstLoad = false;
        } else {
            if (!isLoadMore) {
                try {
                    lastPosition = cmessages.size();
                    messageList.smoothScrollToPosition(lastPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                    lastPosition = cmessages.size();

                }
            }
        }
        messageAdapter.notifyDataSetChanged();
        loadingDialog.dismiss();
    }

    class CommandRunnable implements Runnable {
        public EncryptedPayloadPacket task = null;
        public int priority = 0;

        public CommandRunnable(EncryptedPayloadPacket task, int priority) {
            this.task = task;
            this.priority = priority;
        }

        @Override
        public void run() {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chatactivity_setiv:
                Intent intent1 = new Intent(ChatActivity.this, GroupSettingActivity.class);
                Bundle mbundle1 = new Bundle();
                mbundle1.putSerializable("GE", group);
                mbundle1.putSerializable("mem", selfMember);
                intent1.putExtras(mbundle1);
                startActivityForResult(intent1, 0);
                applySlideAnimation();
                break;

            case R.id.chatactivity_back:
                onBackPressed();
                break;
            case R.id.chatgroup_sendlocal:
                if (!sendPanelOpen) {
                    showSendPanel();
                } else {
                    hideSendPanel();
                }
                hideSoftKeyboard();
                break;
            case R.id.chat_send: {
                long prevPostTime = latestMessageTime;
                String content = inputEditText.getText().toString();
                // Null or whitespace-only text shows a toast and sends nothing; other text is sent
                // exactly as typed, surrounding spaces included.
                if (content == null || "".equals(content.trim())) {
                    ToastUtil.showToast(ChatActivity.this,
                            getString(R.string.gp_toast_cant_sendnullmsg));
                    return;
                }

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMessageType(MessageType.GroupMessage);
                chatMessage.setContent(content.getBytes());
                chatMessage.setUserId(currentUser.userId);
                chatMessage.setMessageId(-1L);
                long curMillis = System.currentTimeMillis();
                // Index the new item takes in messages; the send task receives it.
                int lastIndex = messages.size();
                // Same two-minute rule as for files; latestMessageTime is restored below, so a
                // local send does not move the gap reference.
                if (curMillis - latestMessageTime > messageGapMillis) {
                    latestMessageTime = curMillis;
                    chatMessage.setDisplayTime(1);
                }
                chatMessage.setTime(new Date(curMillis));
                messages.add(chatMessage);
                outgoingMessages.add(chatMessage);
                firstLoad = true;
                displayMessages(messages, false);
                latestMessageTime = prevPostTime;
                inputEditText.setText("");

                // The network send runs on connectionThread after the item is already on screen.
                sendTextMessage(group.groupId, content, lastIndex);
            }
            break;
            // Each file-type icon opens its picker screen and then closes the panel.
            case R.id.linearPic: {
                Intent intent = new Intent(ChatActivity.this, GroupUploadImageActivity.class);
                startActivity(intent);
                applySlideAnimation();
                hideSendPanel();
            }
            break;
            case R.id.linearDoc: {
                Intent intent = new Intent(ChatActivity.this, GroupUploadDocumentActivity.class);
                startActivity(intent);
                applySlideAnimation();
                hideSendPanel();
            }
            break;
            case R.id.linearMusic: {
                Intent intent = new Intent(ChatActivity.this, GroupUploadMusicActivity.class);
                startActivity(intent);
                applySlideAnimation();
                hideSendPanel();
            }
            break;
            case R.id.linearVideo: {
                Intent intent = new Intent(ChatActivity.this, GroupUploadAudioActivity.class);
                startActivity(intent);
                applySlideAnimation();
                hideSendPanel();
            }
            break;
            case R.id.linearAll: {
                Intent intent = new Intent(ChatActivity.this, SendLocalFileActivity.class);
                startActivity(intent);
                applySlideAnimation();
                hideSendPanel();
            }
            break;
            default:
                break;
        }
    }

    public void sendTextMessage(long groupId, String content, int lastIndex) {
        connectionThread.addTask(new ChatActivitySendTask(this, content, lastIndex));
    }

    /**
     * The five icons share onClick, which tells them apart by view id.
     */
    public void initSendFileButtons() {
        allImageView = (ImageView) findViewById(R.id.linearAll);
        docImageView = (ImageView) findViewById(R.id.linearDoc);
        musicImageView = (ImageView) findViewById(R.id.linearMusic);
        picImageView = (ImageView) findViewById(R.id.linearPic);
        videoImageView = (ImageView) findViewById(R.id.linearVideo);
        allImageView.setOnClickListener(this);
        docImageView.setOnClickListener(this);
        musicImageView.setOnClickListener(this);
        picImageView.setOnClickListener(this);
        videoImageView.setOnClickListener(this);
    }

    public void showSendPanel() {
        sendPanelOpen = true;
        sendFilePanel.setVisibility(View.VISIBLE);
    }

    public void hideSendPanel() {
        sendPanelOpen = false;
        sendFilePanel.setVisibility(View.GONE);
    }

    /**
     * Turns stored rows into chat items, reading their content through the transfer connection for
     * the id passed in; if that query does not succeed, the buffer is returned unchanged. Text
     * rows get their content from one block read, or null when there is no hash or the read fails.
     * File rows read a name block and a metadata block, then fetch each listed block. With
     * isLoadMore false each item goes to the front, and queryMessages returns rows newest first,
     * so ids 30, 29, 28 end up as 28, 29, 30.
     */
    public List<ChatMessage> toChatMessages(List<FileInfo> messages, long userId, boolean isLoadMore) throws Exception {
        if (messages != null) {
            TransferResult results = protocolManager.queryTransferResult(userId);
            if (results.status != ResultCode.SUCCESS) {
                return messageBuffer;
            }
            for (FileInfo data : messages) {
                ChatMessage chatMessage = new ChatMessage();
                if (data.getKey() == MessageType.GroupMessage) {
                    chatMessage.setPath(data.getPath());
                    chatMessage.setGroupId(data.getParentId());
                    chatMessage.setUserName(data.getName());
                    chatMessage.setUserId(data.getRevision());
                    chatMessage.setMessageId(data.getSize());
                    chatMessage.setMessageType(data.getKey());
                    chatMessage.setTime(data.getModified());
                    chatMessage.setDisplayTime(data.getState());
                    if (data.getHash() != null) {
                        try {
                            // Hash and version together name the block; a failed read leaves the
                            // item with null content instead of dropping it.
                            byte[] contents = protocolManager.readBlock(results.connection,
                                    data.getHash(), data.getVersion());
                            chatMessage.setContent(contents);
                        } catch (Exception e) {
                            e.printStackTrace();
                            chatMessage.setContent((byte[]) null);
                        }
                    } else chatMessage.setContent((byte[]) null);
                } else if (data.getKey() == MessageType.GroupUpLoadFile) {
                    // A failed read here is not caught in this method, so the loader skips the
                    // rest of this batch and posts no update for it.
                    byte[] nameBytes = protocolManager.readBlock(results.connection, data.getData(), data.getFlags());
                    String fileName = new String(nameBytes, "UTF-8");
                    byte[] metaFile = protocolManager.readBlock(results.connection, data.getHash(), data.getVersion());
                    // Metadata layout: size as 8 bytes at 0, a time read at 8, a one-byte
                    // description length at 12 (0 to 255 after the mask), the description from 13,
                    // then an 8-byte block count and 16 bytes per block (id, then size). With a
                    // 5-byte description the count sits at 18 and the first block at 26.
                    long size = ByteUtils.readLong(metaFile, 0);
                    long version = ByteUtils.readTime(metaFile, 8);
                    int descriptionLength = metaFile[12] & 0xFF;
                    String description;
                    if (descriptionLength == 0) description = "";
                    else description = new String(metaFile, 13, descriptionLength, "UTF-8");
                    int pointer = 13 + descriptionLength;
                    long blockCount = ByteUtils.readLong(metaFile, pointer);
                    pointer += 8;
                    List<FileBlock> blocks = new ArrayList<FileBlock>();
                    GroupFile file = new GroupFile();
                    file.id = file.fileId = data.getTimestamp();
                    file.ownerId = file.userId = data.getRevision();
                    file.modified = data.getModified();
                    file.name = file.fileName = fileName.trim();
                    file.size = size;
                    file.version = file.rate = version; // the seed of the file info
                    file.groupId = data.getParentId();
                    file.description = description;
                    file.blocks = blocks;
                    // Only files sent by the current user look for a local copy; localPath is set
                    // whenever resolveGroupFile accepts the name, which does not check that the
                    // file exists.
                    if (data.getRevision() == currentUser.userId) {
                        file.downloadState = data.getMode();
                        if (resolveGroupFile(file.fileName) != null) {
                            file.localPath = groupFileDir + file.fileName;
                        }
                    } else {
                        file.downloadState = data.getMode();
                    }
                    // Each block's data is fetched by group id and block id, and its size comes
                    // from the metadata.
                    for (int i = 0; i < blockCount; i++) {
                        long blockID = ByteUtils.readLong(metaFile, pointer);
                        pointer += 8;
                        long blockSize = ByteUtils.readLong(metaFile, pointer);
                        pointer += 8;
                        byte[] blockContents = protocolManager.fetchBlock(data.getParentId(), blockID);
                        blocks.add(new FileBlock(blockContents, blockSize));
                    }
                    chatMessage.setTime(data.getModified());
                    chatMessage.setPath(data.getPath());
                    chatMessage.setGroupId(data.getParentId());
                    chatMessage.setUserName(data.getName());
                    chatMessage.setUserId(data.getRevision());
                    chatMessage.setFile(file);
                    chatMessage.setMessageId(data.getSize());
                    chatMessage.setMessageType(data.getKey());
                    chatMessage.setDisplayTime(data.getState());
                }
                // isLoadMore true appends at the end instead of inserting in front.
                if (isLoadMore) {
                    messageBuffer.add(chatMessage);
                } else messageBuffer.add(0, chatMessage);
            }
        }
        return messageBuffer;
    }

    long firstMessageTime = 0;
    long latestMessageTime = 0;
    /**
     * 120000 ms, two minutes: a longer gap before a message gives that message a time header.
     */
    final long messageGapMillis = 1000 * 120;

    /**
     * Set by loadStoredMessages to the last shown item's time, or to 0 when the buffer is empty.
     */
    long oldestMessageTime = 0;

    /**
     * Ends both refresh states of the list, stamps the refresh time and scrolls back to
     * lastPosition.
     */
    void finishRefresh() {
        messageList.stopRefresh();
        messageList.stopLoadMore();
        messageList.setRefreshTime(DateFormatter.formatDateTime(System.currentTimeMillis()));
        messageList.smoothScrollToPosition(lastPosition);
    }

    /**
     * Server file events are handled as a ChatLoadTask on connectionThread.
     */
    public void handleServerEvent(final GroupUploadFileMessage file, final int event) {
        connectionThread.addTask(new ChatLoadTask(this, file, event));
    }

    /**
     * Reads this group's rows for the given user that are older than oldTime, highest message id
     * first, and returns at most num text or file rows; rows of other types are skipped and do not
     * count. Errors are printed and the rows read so far are returned, and the cursor and database
     * are closed in every case. lastPosition becomes the count minus one, so -1 when nothing
     * matches.
     */
    public List<FileInfo> queryMessages(long groupId, long userId, long oldTime, int num) {
        List<FileInfo> chatmessages = new ArrayList<FileInfo>();
        SQLiteDatabase database = databaseHelper
                .openDatabase();
        Cursor cursor = null;
        try {
            cursor = database
                    .rawQuery("select * from GPgroupMessage where groupId = " + groupId
                                    + " and userId = " + userId + " and messageTime<" + oldTime
                                    + " order by messageId desc",
                            null);
            // Column indices are looked up once, before the loop.
            int indexUserId = cursor.getColumnIndex("userId");
            int indexUserName = cursor.getColumnIndex("userName");
            int indexGroupID = cursor.getColumnIndex("groupId");
            int indexGroupName = cursor.getColumnIndex("groupName");
            int indexType = cursor.getColumnIndex("messageType");
            int indexChatTime = cursor.getColumnIndex("messageTime");
            int indexMessageId = cursor.getColumnIndex("messageId");
            int indexMessageUerId = cursor.getColumnIndex("messageUserId");

            int indexGroupFileId = cursor.getColumnIndex("groupFileId");
            int indexGroupFileName = cursor.getColumnIndex("groupFileName");
            int indexGroupFileNameLen = cursor.getColumnIndex("groupFileNameLen");
            int indexDataLen = cursor.getColumnIndex("messageDataLen");
            int indexData = cursor.getColumnIndex("messageData");
            int indexHasDown = cursor.getColumnIndex("groupFileHasDown");
            int indexDisplayTime = cursor.getColumnIndex("messageDisplayTime");
            while (cursor.moveToNext()) {
                FileInfo chatmessage;
                long userID = cursor.getLong(indexUserId);
                String userName = cursor
                        .getString(indexUserName);
                long groupID = cursor.getLong(indexGroupID);
                long fileID = cursor.getLong(indexGroupFileId);
                String groupName = cursor.getString(indexGroupName);
                MessageType messageType = MessageType.fromCode(cursor.getInt(indexType));
                Date modified = new Date(cursor.getLong(indexChatTime));
                long messageId = cursor.getLong(indexMessageId);
                long messageUserId = cursor.getLong(indexMessageUerId);
                int fileNameLen = cursor.getInt(indexGroupFileNameLen);
                byte[] fileNameBytes = cursor.getBlob(indexGroupFileName);
                byte[] messageData = cursor.getBlob(indexData);
                int dataLen = cursor.getInt(indexDataLen);
                int hasDown = cursor.getInt(indexHasDown);
                int displayTime = cursor.getInt(indexDisplayTime);
                MessageType choice = MessageType.fromCode(cursor.getInt(indexType));
                switch (choice) {
                    case GroupMessage:
                        chatmessage = new FileInfo(userID, userName,
                                groupName, groupID, messageType, modified,
                                messageData, dataLen, messageId, messageUserId, displayTime);
                        chatmessages.add(chatmessage);
                        break;
                    // File rows also carry the name bytes and their length, the file id and the
                    // download flag.
                    case GroupUpLoadFile:
                        chatmessage = new FileInfo(userID, userName,
                                groupName, groupID, messageType, modified,
                                messageData, dataLen,
                                fileNameBytes, fileNameLen, fileID, messageId, messageUserId, hasDown, displayTime);
                        chatmessages.add(chatmessage);
                        break;
                    default:
                        break;
                }
                // Checked after each row, so the loop stops as soon as num rows are kept; with num
                // 15 and 40 matching text rows, 15 are returned.
                if (chatmessages.size() >= num) {
                    break;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            databaseHelper.closeDatabase();
        }
        lastPosition = chatmessages.size() - 1;
        return chatmessages;
    }
}
