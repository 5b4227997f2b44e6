/*
 * A base activity that screens extend to share startup, lifecycle, permission, dialog and adapter
 * handling. onCreate starts a per-activity TaskQueueThread, builds the choice lists, comparators,
 * loading and timeout dialogs and the static screen sizes, then registers the activity with the
 * application. onStop, onResume, requestDataRefresh and onDestroy only queue work on that thread.
 * The dataLoaded flag links them: leaving the app clears it, and the next onResume reloads,
 * restarting session keep-alive and file client connections. Adapters are cached per activity and
 * start the service when it is not running; logout clears shared state and kills the process.
 */
package com.example.zerocloud.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.ChatAdapter;
import com.example.zerocloud.adapter.DownloadListAdapter;
import com.example.zerocloud.adapter.GroupShareAdapter;
import com.example.zerocloud.adapter.UploadAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.client.FileClient;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.service.MyService;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.ImageExtensions;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.crypto.FileEncryptor;
import com.example.zerocloud.utils.imageloader.BitmapLoader;
import com.example.zerocloud.utils.imageloader.LoaderBase;

import java.io.File;
import java.lang.reflect.Field;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {
    /**
     * Set by readDeviceId from the telephony service; if that call throws, the field keeps its
     * earlier value.
     */
    public String deviceId = "";
    public DisplayMetrics displayMetrics;
    public Dialog timeoutDialog;
    public CollatorComparator collatorComparator;
    /**
     * The three sizes are static, so every instance shares them; each new instance's first
     * initScreenMetrics overwrites them from its own display.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * 0 means not yet known; getStatusBarHeight then falls back to the window frame.
     */
    public static int statusBarHeight;
    public LoadingDialog loadingDialog;
    /**
     * Each activity owns its own queue; tasks run in the order they are added, and onDestroy
     * queues the stop.
     */
    public TaskQueueThread connectionThread;
    /**
     * Overwritten by every instance's onCreate, so it refers to the most recently created
     * activity.
     */
    public static BaseActivity currentInstance;
    Vibrator vibrator = null;
    /**
     * Each row is a Vibrator pattern of off then on times in milliseconds: vibrate(0) waits 100 ms
     * and vibrates 300 ms, and vibrate(1) waits 50 ms and vibrates 100 ms.
     */
    long[][] vibratePatterns = {
            { 100, 300 },
            { 50, 100 }
    };
    TextView timeoutMessageView;
    Dialog timeoutHintDialog, permissionDialog,contactDialog;
    TextView timeoutHintTitleView, timeoutHintTextView, timeoutHintSubView, timeoutHintOkButton;
    TextView permissionHintTitleView, permissionHintTextView, permissionHintSubView;
    TextView contactHintTitleView, contactHintTextView, contactHintSubView;
    ResultCode lastError;
    /**
     * False means the next onResume must reload. onStop clears it when the app leaves the
     * foreground.
     */
    boolean dataLoaded;
    protected List<String> verifyChoices;
    protected List<String> typeChoices;

    Handler uiHandler = new BaseActivityHandler(BaseActivity.this);

    private FileNameComparator fileNameComparator;

    /**
     * Adapters are created on first request and reused for the life of this activity; chat
     * adapters are kept one per group id.
     */
    List<ChatAdapter> chatAdapters = new ArrayList<ChatAdapter>();
    UploadAdapter primaryAdapter = null;
    DownloadListAdapter secondaryAdapter = null;
    GroupShareAdapter groupAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An exception from super.onCreate is printed and the rest of the setup still runs.
        try {
            super.onCreate(savedInstanceState);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The queue thread exists before onResume, onStop or requestDataRefresh add tasks to it.
        startConnectionThread();
        initChoiceLists();
        initVibratorAndComparator();
        initLoadingDialog();
        initScreenMetrics();
        // Registration lets UILApplication.finishAll close this activity during logout.
        UILApplication.getInstance().addActivity(this);

    }

    /**
     * verifyChoices is built inside the typeChoices null check, so both lists are filled together
     * on the first call only. A list position matches the order its strings are added here, e.g.
     * index 2 of typeChoices is the work entry.
     */
    private void initChoiceLists() {

        if (null == typeChoices) {
            typeChoices = new ArrayList<String>();
            typeChoices.add(getString(R.string.gp_typechoice_friend));
            typeChoices.add(getString(R.string.gp_typechoice_classmate));
            typeChoices.add(getString(R.string.gp_typechoice_work));
            typeChoices.add(getString(R.string.gp_typechoice_hobby));
            typeChoices.add(getString(R.string.gp_typechoice_life));
            typeChoices.add(getString(R.string.gp_typechoice_game));

            verifyChoices = new ArrayList<String>();
            verifyChoices.add(getString(R.string.gp_verifychoice_admin));
            verifyChoices.add(getString(R.string.gp_verifychoice_admin_question));
            verifyChoices.add(getString(R.string.gp_verifychoice_refuse));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued last, so the tasks already queued (onStop's among them) still run first.
        connectionThread.addTask(connectionThread::stopRunning);
    };

    /**
     * currentInstance is set on every call, outside the null checks; the vibrator and comparator
     * are created only once per instance.
     */
    private void initVibratorAndComparator() {
        currentInstance = this;
        if (null == vibrator) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (null == collatorComparator) {
            collatorComparator = new CollatorComparator();
        }
    }

    /**
     * Reads the platform's internal status_bar_height resource id by reflection and converts it to
     * pixels. If the class or field is missing, the exception is printed and statusBarHeight keeps
     * its value.
     */
    public void loadStatusBarHeight() {
        try {
            Class<?> c = null;
            Object obj = null;
            Field field = null;
            int heightId = 0;

            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field holds a boxed int resource id; it goes through toString and parseInt to
            // get the plain int.
            heightId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(heightId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fallback uses the top of the visible display frame. If that is also 0, the cache stays 0
     * and the lookup repeats on the next call.
     */
    public int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            Rect outer = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outer);
            statusBarHeight = outer.top;
        }
        return statusBarHeight;
    }

    /**
     * displayMetrics is per instance, so this body runs once per activity; the call from onResume
     * does nothing after onCreate's.
     */
    public void initScreenMetrics() {
        if (null == displayMetrics) {
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            loadStatusBarHeight();
        }
    }

    /**
     * A raw Comparator that casts both arguments to TransferTask, so other element types throw
     * ClassCastException.
     */
    class FileNameComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareByFileName((TransferTask) arg0,
                    (TransferTask) arg1);
        }

        /**
         * Compares only the last path segment of each url with String.compareTo, so the order is
         * case-sensitive: "/x/B.jpg" sorts before "/a/a.jpg" because 'B' is below 'a'.
         */
        public int compareByFileName(TransferTask a, TransferTask b) {
            File afile = new File(a.getUrl());
            File bfile = new File(b.getUrl());
            return afile.getName().compareTo(
                    bfile.getName());
        }
    }

    /**
     * Builds a new list and leaves the argument unchanged. It keeps only tasks whose url
     * ImageExtensions accepts as an image, sorted by file name. Empty input gives an empty list.
     */
    public ArrayList<TransferTask> filterAndSortFiles(
            ArrayList<TransferTask> cameraTabops) {
        if (fileNameComparator == null) {
            fileNameComparator = new FileNameComparator();
        }
        ArrayList<TransferTask> temp = new ArrayList<TransferTask>();
        for (TransferTask ops : cameraTabops) {
            if (ImageExtensions.isImageFile(ops.getUrl())) {
                temp.add(ops);
            }
        }
        Collections.sort(temp, fileNameComparator);
        return temp;
    }


    /**
     * index must be 0 or 1, or the array lookup throws. The -1 repeat index plays the pattern
     * once.
     */
    public void vibrate(int index) {
        vibrator.vibrate(vibratePatterns[index], -1);
    };

    /**
     * Orders ServerInfo entries by name using Chinese-locale collation.
     */
    public class CollatorComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByCollation((ServerInfo)o1, (ServerInfo)o2);
        }

        public int compareByCollation(ServerInfo o1, ServerInfo o2) {

            String friend1 = o1.name;
            String friend2 = o2.name;

            // A new Collator is fetched on every comparison, and compare runs twice for unequal
            // names.
            Collator cmp = Collator.getInstance(java.util.Locale.CHINA);
            // Folds the collator's result to exactly -1, 0 or 1.
            return cmp.compare(friend1, friend2) < 0 ? -1 : cmp.compare(
                    friend1, friend2) > 0 ? 1 : 0;
        }
    }

    /**
     * Creates the thread only once; start is called only while isRunning reports false.
     */
    protected void startConnectionThread() {
        if (connectionThread == null) {
            connectionThread = new TaskQueueThread();
        }

        if (!connectionThread.isRunning()) {
            connectionThread.start();
        }
    }

    /**
     * Both timeout dialogs are built inside this null check, so they are created together with the
     * loading dialog on the first call.
     */
    private void initLoadingDialog() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this, R.style.FullHeightDialog);
            loadingDialog.setMessage(getString(R.string.gp_text_gettingdata));
            loadingDialog.setCanceledOnTouchOutside(false);
            initTimeoutDialog();
            initTimeoutHintDialog();
        }
        Logger.logVerbose("base", "initview");
    }

    /**
     * Returns true after reading the device id when the permission is held, or always below
     * Android M. Otherwise it asks with request code 0 and returns false; the user's answer comes
     * back later through the activity's permission result callback.
     */
    public boolean requestPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                try{
                    readDeviceId();}catch (Exception ex){
                    ex.printStackTrace();
                }
                return true;
            }
            // No device id is read on this path; the caller has to retry once the permission is
            // granted.
            ActivityCompat.requestPermissions(BaseActivity.this,new String[]{Manifest.permission.READ_PHONE_STATE},0);
        } else {
            try{
                readDeviceId();}catch (Exception ex){
                ex.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the id through TelephonyManager.getDeviceId; a thrown exception is printed and the
     * earlier value is returned.
     */
    public String readDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * From Android M, write access is checked first and asked for with code 2. Only once it is
     * held is read access checked, asked with code 1. The method returns true only when both are
     * held; below M it returns true without checking.
     */
    public boolean requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
            }else {
                int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                ActivityCompat.requestPermissions(BaseActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);

            }
            } else {
            return true;
        }
        return false;
    }


    /**
     * No SDK check here. Read access is needed first (code 4), then write access (code 5); true
     * only when both are held, and each call asks for at most one.
     */
    public boolean requestContactsPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
                if (permissionCheck1 == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.WRITE_CONTACTS}, 5);
            }else {
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 4);
            }
            return false;
    }

    /**
     * Returns true only when both audio permissions are held; on either failing path it asks for
     * RECORD_AUDIO with code 6 and returns false.
     */
    public boolean requestAudioPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
            if (permissionCheck1 == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 6);
        }else {
            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 6);
        }
        return false;
    }

    /**
     * Asks with request code 7 when the camera permission is missing.
     */
    public boolean requestCameraPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.CAMERA}, 7);
        return false;
    }

    /**
     * The dialog can't be cancelled by back or outside touch, so its OK button is the only way
     * out. handleErrorCode sets the message text before each show.
     */
    private void initTimeoutDialog() {
        if (null == timeoutDialog) {
            View mView = View.inflate(BaseActivity.this,
                    R.layout.dialog_default, null);
            timeoutDialog = new Dialog(BaseActivity.this, R.style.FullHeightDialog);
            timeoutDialog.setContentView(mView);

            timeoutMessageView = (TextView) mView.findViewById(R.id.dialog_default_content1);

            timeoutMessageView.setText(getString(R.string.gp_text_ver_timeout_relogin));

            TextView okButton = (TextView) mView
                    .findViewById(R.id.dialog_default_ok);
            okButton.setOnClickListener(new BaseDialogClickListener(this));
            timeoutDialog.setCancelable(false);
            timeoutDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Logout order: clear the session token and key first, then the shared lists, then stop the
     * service and heartbeat, then finish every activity and request the login screen. The process
     * is killed last. Nothing placed after the kill would run, and all in-memory state is
     * discarded either way. restart 1 (the server put the session offline or it timed out) makes
     * the login screen offer to log in again.
     */
    public void logout() {
        logout(0);
    }

    /**
     * The keep-alive fields are reset on the application's shared session object, so any other
     * holder of that session sees them cleared.
     */
    public void logout(int restart) {
        // the lock screen at a cold start logs out before the service made a session
        if (UILApplication.getInstance().sessionConfig != null) {
            UILApplication.getInstance().sessionConfig.getSession().sessionToken = null;
            UILApplication.getInstance().sessionConfig.getSession().lastActiveTime = 0;
        }
        UILApplication.dataManager.setPriKey((byte[]) null);
        UILApplication.dataManager.setAutoLogin(false);
        GlobalState.shareItems.clear();
        GlobalState.remoteFiles.clear();
        GlobalState.selectedItems.clear();
        stopService(UILApplication.serviceIntent);
        MyService.stopHeartbeat();
        MyService.running = false;
        // Closes the activities that registered in onCreate, before the login screen is started.
        UILApplication.getInstance().finishAll();
        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("restart", restart);
        startActivity(intent);
        applySlideAnimation();

        /**
         * 强制杀死
         */
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Looks up a fixed package name rather than the given context's own package, and returns -1
     * when that package isn't installed.
     */
    public int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo("com.example.zerocloud", 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logWarn("getVersion", e.getMessage());
        }
        return versionCode;
    }

    /**
     * On NameNotFoundException the warning is logged and the initial value is returned.
     */
    public String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo("com.example.zerocloud", 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logWarn("getVersion", e.getMessage());
        }
        return versionName;
    }

    /**
     * peekDecorView doesn't create the decor view, so nothing happens before the window exists or
     * while it has no token.
     */
    public void hideSoftKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Each call makes a new Timer whose thread runs InputMethodShowTask after 500 ms, off the UI
     * thread.
     */
    static public void scheduleDelayedTask(Context context) {
        new Timer().schedule(new InputMethodShowTask(context), 500);
    }

    /**
     * Must follow startActivity or finish directly, since it sets the transition for that pending
     * change.
     */
    public void applySlideAnimation() {
        BaseActivity.this.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }

    /**
     * When another activity of this app is already shown, the process still reports foreground
     * importance. So only leaving the app queues the background task and clears dataLoaded for the
     * next onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        boolean isForeground = this.isAppInForeground();

        if (!isForeground) {
            dataLoaded = false;
            connectionThread.addTask(new BackstageTaskCallback(this));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing after onCreate's call, since displayMetrics is already set.
        initScreenMetrics();

        // Reloads only on the first resume or after onStop saw the app leave the foreground.
        if (!dataLoaded) {
            // Runs on the UI thread before the check task is queued, so pending tasks are handled
            // or dropped before that task runs.
            flushPendingFiles();
            dataLoaded = true;
            connectionThread.addTask(new BaseActivityCheckTask(this));
            try {
                // The keep-alive is started only when both the session config and its session
                // exist; any exception is printed.
                if(UILApplication.getInstance().sessionConfig!=null&&UILApplication.getInstance().sessionConfig.getSession()!=null)
                    UILApplication.getInstance().sessionConfig.getSession().startKeepAlive();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // sessionConfig isn't null-checked here; a NullPointerException lands in the outer
                // catch. The inner catch lets one failing client still leave the others resumed.
                if (UILApplication.getInstance().sessionConfig.getFileClients() != null) {
                    for (FileClient fc : UILApplication.getInstance().sessionConfig.getFileClients()) {
                        try {
                            fc.resumeConnection();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when pending tasks exist and no share items are loaded. Each pending task goes
     * through FileEncryptor.encrypt only if the current user's flag is set. The pending list is
     * cleared either way, so unencrypted entries are dropped; the log line counts them 1, 2, 3.
     */
    private void flushPendingFiles() {
        if (UILApplication.pendingTasks.size() != 0 && GlobalState.shareItems.size() == 0) {
            if (UILApplication.dataManager.isFlag(
                    String.valueOf(UILApplication.getInstance().sessionConfig
                            .getSession().userId))) {
                int i = 0;
                for (TransferTask op : UILApplication.pendingTasks) {
                    FileEncryptor.encrypt(op, UILApplication.getInstance().sessionConfig);
                    Logger.logWarn("base-clear", "" + (++i));
                }
            }
            UILApplication.pendingTasks.clear();
        }
    }

    /**
     * Chooses the stored files by safe state from the user's flag: state 0 when the flag is set,
     * state 1 otherwise. Each is passed to FileEncryptor.encrypt with the session config. An
     * exception stops the loop, and the remaining files wait for the next call.
     */
    protected void syncFileEncryption() {

        if (UILApplication.dataManager
                .isFlag(String.valueOf(UILApplication.getInstance().sessionConfig
                        .getSession().userId))) {
            try {
                List<TransferTask> cameraList = UILApplication.database
                        .getNetFilesBySafeState(0);
                if (cameraList != null && cameraList.size() != 0) {
                    for (TransferTask op : cameraList) {
                        FileEncryptor
                                .encrypt(op, UILApplication.getInstance().sessionConfig);
                        Logger.logVerbose("not encrypt", "this---"
                                + op.getUrl());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                List<TransferTask> cameraList = UILApplication.database
                        .getNetFilesBySafeState(1);
                if (cameraList != null && cameraList.size() != 0) {
                    for (TransferTask op : cameraList) {
                        FileEncryptor
                                .encrypt(op, UILApplication.getInstance().sessionConfig);
                        Logger.logVerbose("not decrypt", "this+++"
                                + op.getUrl());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when a running process named after this package has foreground importance; a null
     * process list counts as background.
     */
    public boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                return true;
            }
        }
        return false;
    }

    /**
     * A null code does nothing. Both timeout codes show the relogin text and skip show when the
     * dialog is already up. Forced offline shows the dialog without that check and catches show
     * failures. ACTIVATION_REQUIRED casts context to LoginActivity, so from any other activity the
     * ClassCastException is only printed.
     */
    public void handleErrorCode(ResultCode errorCode, Context context) {
        if (null != errorCode) {
            if (errorCode == ResultCode.TOKEN_TIMEOUT) {
                this.timeoutMessageView.setText(getString(R.string.gp_text_ver_timeout_relogin));
                if (!timeoutDialog.isShowing())
                    this.timeoutDialog.show();
            } else if (errorCode == ResultCode.LOGIN_TIMEOUT) {
                this.timeoutMessageView.setText(getString(R.string.gp_text_ver_timeout_relogin));
                if (!this.timeoutDialog.isShowing())
                    this.timeoutDialog.show();

            } else if (errorCode == ResultCode.ACTIVATION_REQUIRED) {
                try {
                    ((LoginActivity) context).showForceLoginDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (errorCode == ResultCode.SILENT_ERROR) {
                // no feedback for this code
            } else if (errorCode == ResultCode.ACTIVATION_CODE_INVALID) {
                ToastUtil.showToast(context,
                        getString(R.string.gp_toast_input_correct_activiation));
            } else if (errorCode == ResultCode.FORCED_OFFLINE) {
                this.timeoutMessageView.setText(getString(R.string.gp_text_forceoffline));
                try {
                    this.timeoutDialog.show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }else if(errorCode==ResultCode.NETWORK_ERROR){
                // This toast uses the activity itself, not the context argument.
                ToastUtil.showToast(BaseActivity.this, getString(R.string.gp_toast_network_error));
            }else {
                // Codes without a branch are shown to the user as the code's message (toString).
                ToastUtil.showToast(context, errorCode.toString());
            }
        }
    }

    /**
     * The load task runs on the queue thread after every task already queued.
     */
    public void requestDataRefresh(Context context) {
        BaseActivityLoadTask gt = new BaseActivityLoadTask(this, context);

        this.connectionThread.addTask(gt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results on to super, which lets FragmentActivity hand them to the fragments.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Starts the service when it is not running, then returns the cached upload or download
     * adapter. context and loader are used only when that adapter is first created; later calls
     * get the cached one whatever they pass.
     */
    public BaseAdapter getAdapter(Context context,
                                      boolean isPrimaryTasks, LoaderBase loader) {
        if (!MyService.isServiceRunning(context)) {
            Intent intent = new Intent(context, MyService.class);
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }
        BaseAdapter adapter = null;
        if (isPrimaryTasks) {
            if (null == primaryAdapter) {
                primaryAdapter = new UploadAdapter(context, loader);
                // start is called once, at creation, so a cached adapter is never restarted here.
                primaryAdapter.start();
            }
            adapter = primaryAdapter;

        } else {
            if (null == secondaryAdapter) {
                secondaryAdapter = new DownloadListAdapter(context, loader);
                secondaryAdapter.startDownload();
            }
            adapter = secondaryAdapter;
        }

        return adapter;

    }

    /**
     * Returns the adapter for groupId, creating it and starting its refresh on first use. Every
     * call, including the first, replaces its messages with items and notifies the list, so it
     * must run on the UI thread.
     */
    public ChatAdapter getChatAdapter(Context context,
                                          List<ChatMessage> items, long groupId) {

        ChatAdapter adapter = findChatAdapter(groupId);

        if (!MyService.isServiceRunning(context)) {
            Intent intent = new Intent(context, MyService.class);
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }

        if (adapter == null) {
            adapter = new ChatAdapter(context, items, groupId);
            adapter.startRefresh();
            chatAdapters.add(adapter);
        }

        adapter.replaceMessages(items);
        adapter.notifyDataSetChanged();
        return adapter;
    }

    /**
     * Scans the whole list without stopping early, so when several adapters share a group id the
     * last one wins; null when none match.
     */
    public ChatAdapter findChatAdapter(long groupId) {
        ChatAdapter adapter = null;
        for (int i = 0; i < chatAdapters.size(); i++) {

            adapter = (chatAdapters.get(i).getGroupId() == groupId) ? chatAdapters
                    .get(i) : adapter;
        }
        return adapter;
    }

    /**
     * member and loader only matter on the first call; later calls just swap in the new task list
     * on the shared adapter.
     */
    public GroupShareAdapter getGroupAdapter(Context context,
                                                 List<GroupFile> tasks, GroupMember member, BitmapLoader loader) {


        if (!MyService.isServiceRunning(context)) {
            Intent intent = new Intent(context, MyService.class);
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }
        if (groupAdapter == null) {
            groupAdapter = new GroupShareAdapter(context, member, loader);
            groupAdapter.startTaskThread();
        }
        groupAdapter.setTaskList(tasks);
        return groupAdapter;
    }

    /**
     * Unlike the other dialogs, this one keeps the default cancel behaviour, so back can close it;
     * its OK button dismisses it.
     */
    private void initTimeoutHintDialog() {
        if (timeoutHintDialog == null) {
            View view = View.inflate(BaseActivity.this, R.layout.dialog_default,
                    null);

            timeoutHintDialog = new Dialog(BaseActivity.this, R.style.FullHeightDialog);
            timeoutHintDialog.setContentView(view);

            timeoutHintTitleView = (TextView) view
                    .findViewById(R.id.dialog_default_content);
            timeoutHintTextView = (TextView) view
                    .findViewById(R.id.dialog_default_content1);
            timeoutHintSubView = (TextView) view
                    .findViewById(R.id.dialog_default_content2);
            timeoutHintOkButton = (TextView) view
                    .findViewById(R.id.dialog_default_ok);
            timeoutHintOkButton.setOnClickListener(new BaseActivityDismissListener(this));
        }
    }

    /**
     * Shown when an expired account is refused: the days its data is still kept (30 less the days
     * since it ran out), as BaseFragment.showTimeoutHint shows them.
     */
    public void showTimeoutHint() {

        // For example, if FormatUtil.daysOf of the counter's absolute value is 12, the text shows
        // 18. At 35 days it shows -5, since nothing clamps the result.
        int days = FormatUtil.daysOf(Math.abs(UILApplication.getInstance().counter));
        timeoutHintTextView.setText(String.format(getString(R.string.gp_text_timeout_hint0), 30 - days));
        timeoutHintDialog.show();

    }


    /**
     * Built on the first call with fixed texts and a non-cancellable layout, then shown on every
     * call.
     */
    public void showPermissionDialog() {
        if (permissionDialog == null) {
            View view = View.inflate(BaseActivity.this, R.layout.dialog_default,
                    null);

            permissionDialog = new Dialog(BaseActivity.this, R.style.FullHeightDialog);
            permissionDialog.setContentView(view);

            permissionHintTitleView = (TextView) view
                    .findViewById(R.id.dialog_default_content);
            permissionHintTitleView.setText(getString(R.string.gp_permission_hint));
            permissionHintTextView = (TextView) view
                    .findViewById(R.id.dialog_default_content1);
            permissionHintTextView.setText(getString(R.string.gp_permission_toOpen));
            permissionHintSubView = (TextView) view
                    .findViewById(R.id.dialog_default_content2);
            permissionHintSubView.setText(getString(R.string.gp_permission_toOpen2));
            TextView button = (TextView) view
                    .findViewById(R.id.dialog_default_ok);
            button.setOnClickListener(new BaseActivityStartListener(this));
            permissionDialog.setCancelable(false);
            permissionDialog.setCanceledOnTouchOutside(false);

        }
        permissionDialog.show();

    }
    /**
     * Built once like the permission dialog, but its button only dismisses it.
     */
    public void showContactDialog() {
        if (contactDialog == null) {
            View view = View.inflate(BaseActivity.this, R.layout.dialog_default,
                    null);

            contactDialog = new Dialog(BaseActivity.this, R.style.FullHeightDialog);
            contactDialog.setContentView(view);

            contactHintTitleView = (TextView) view
                    .findViewById(R.id.dialog_default_content);
            contactHintTitleView.setText(getString(R.string.gp_contact_hint));
            contactHintTextView = (TextView) view
                    .findViewById(R.id.dialog_default_content1);
            contactHintTextView.setText(getString(R.string.gp_contact_toOpen));
            contactHintSubView = (TextView) view
                    .findViewById(R.id.dialog_default_content2);
            contactHintSubView.setText(getString(R.string.gp_contact_toOpen2));
            TextView button = (TextView) view
                    .findViewById(R.id.dialog_default_ok);
            button.setOnClickListener(new BaseDismissClickListener(this));
            contactDialog.setCancelable(false);
            contactDialog.setCanceledOnTouchOutside(false);

        }
        contactDialog.show();

    }
    /**
     * From API 9 it targets this package's details screen by action and a package: uri. On API 8
     * and below it names the settings app's InstalledAppDetails component and passes the package
     * as an extra. FLAG_ACTIVITY_NEW_TASK is set on both paths.
     */
    Intent getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",
                    getPackageName());
        }
        return intent;
    }

}
