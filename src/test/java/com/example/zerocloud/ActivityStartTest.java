package com.example.zerocloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.data.GroupUser;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.prot.constants.GroupKind;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.prot.message.GroupMessage;
import com.example.zerocloud.prot.model.Block;
import com.example.zerocloud.prot.model.DatedItem;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.pwdmanager.PwdManagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/** Every activity of the manifest starts (create, start, resume) without throwing; no server runs. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest {

    @Rule
    public AppHost host = new AppHost(); // the screens' threads end with the test

    @Test
    public void everyActivityStarts() throws Exception {
        UILApplication app = (UILApplication) RuntimeEnvironment.getApplication();
        // A crash on another thread is a crash too (the app's CrashHandler would log it and end
        // the process), so it is collected with the activity being started.
        List<Throwable> background = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> background.add(e));
        // The screens behind the login are reached only with a session object, which the app's
        // start makes this way (service/ReconnectCallback; the app reads it through getInstance()).
        // With no server its requests fail. ModifyBindPhone is opened only for a bound phone.
        ProtocolClient session = new ProtocolClient();
        UILApplication.getInstance().sessionConfig = session;
        session.phone = session.bindPhone = "13800000000";
        // The folder pickers open at the drive's root, which Fragment_list's LoadRootTask sets.
        Fragment_list.selectedFolder = new FileEntry();
        Fragment_list.selectedFolder.state = new FileEntry2(session);
        Fragment_list.selectedFolder.name = Fragment_list.selectedFolder.state.name = app.getString(R.string.app_root);
        // The password entry screens are opened from the password manager, which lists the folders.
        Robolectric.buildActivity(PwdManagerActivity.class).setup();
        PwdManagerActivity.selectedFolder = PwdManagerActivity.allFolders.get(1);
        // The group screens are opened from the group list, whose topGroup gives each group (here
        // group 1) its transfer queues.
        GlobalState.groupUploads.put(1L, new ArrayList<ChatMessage>());
        GlobalState.groupDownloads.put(1L, new ArrayList<GroupFile>());
        // the image screens show picture files of the phone
        File picture = new File(app.getCacheDir(), "a.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picture);

        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        StringBuilder failures = new StringBuilder();
        for (ActivityInfo info : activities) {
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = new Intent(app, cls);
            addStarterExtras(cls.getSimpleName(), intent, picture.getPath());
            try {
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                // let its network tasks fail (its task queues run them) and the screen handle their results
                java.util.concurrent.CountDownLatch ran = AppHost.markQueues();
                for (long end = System.currentTimeMillis() + AppHost.TIMEOUT_MS; !ran.await(10, java.util.concurrent.TimeUnit.MILLISECONDS);) {
                    assertTrue("task queues still busy", System.currentTimeMillis() < end);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // the app never stops a screen's task queue; stop it so it does not spin on
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).connectionThread.stopRunning();
                }
            } catch (Throwable t) {
                background.add(0, t);
            }
            synchronized (background) {
                for (Throwable t : background) {
                    failures.append("\n").append(info.name).append(": ").append(t);
                    for (Throwable c = t.getCause(); c != null; c = c.getCause()) {
                        failures.append("\n    caused by ").append(c);
                    }
                    StackTraceElement[] st = t.getStackTrace();
                    for (int i = 0; i < Math.min(6, st.length); i++) {
                        failures.append("\n      at ").append(st[i]);
                    }
                }
                background.clear();
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // the tests that follow start without a session, as the app does
        session.stopKeepAlive();
        UILApplication.getInstance().sessionConfig = null;
        assertTrue(activities.length > 0);
        assertTrue("activities that do not start:" + failures, failures.length() == 0);
    }

    /** The extras the screen's starters put in. */
    private static void addStarterExtras(String name, Intent intent, String picture) {
        GroupInfo group = new GroupInfo();
        group.groupId = group.id = 1;
        group.name = group.groupName = "group";
        group.kind = GroupKind.mCustom;
        GroupMember member = new GroupMember();
        member.userId = member.id = 2;
        member.groupId = 1;
        member.name = "member";
        ArrayList<String> images = new ArrayList<>(Arrays.asList(picture));
        switch (name) {
            case "ApplyActivity": // GroupMessageActivity.openApplyDetail
                GroupMessage apply = GroupMessage.create(MessageType.IntoGroupApply);
                apply.groupId = 1;
                apply.userName = "member";
                intent.putExtra("msg", apply).putExtra("msgPosition", 0);
                break;
            case "GroupIntopassActivity": // GroupMessageItemClickListener
                intent.putExtra("intogroup", GroupMessage.create(MessageType.IntoGroupPass));
                break;
            case "GroupMessageItemActivity": // GroupMessageActivity.openSystemInfo
                GroupMessage info = GroupMessage.create(MessageType.SystemInfo);
                info.time = new Date();
                intent.putExtra("sysInfo", info);
                break;
            case "ChatActivity": // fragment/GroupItemClickListener
                intent.putExtra("groupE", group);
                break;
            case "GroupSettingActivity": // ChatActivity chatactivity_setiv
                intent.putExtra("GE", group).putExtra("mem", member);
                break;
            case "GroupUsersActivity": // GroupSettingActivity groupset_users
            case "TransferGroupActivity": // GroupSettingActivity group_button_transfer
                intent.putExtra("GE", group);
                break;
            case "GroupShareActivity2": // GroupSettingActivity share_*
                intent.putExtra("groupMem", member).putExtra("type", 0);
                break;
            case "GroupUserInfoActivity": // GroupUserItemClickListener
                intent.putExtra("user", member).putExtra("myself", member);
                break;
            case "InvitedUserInfoActivity": // InviatedActivity.onItemClick
                intent.putExtra("user", new GroupUser(2, "member", new Date(), 0));
                break;
            case "GroupUploadImageShow": // UploadImageFolderClickListener
            case "ShowImageActivity": // fragment/ImageItemClickListener
                intent.putStringArrayListExtra("data", images);
                break;
            case "SingleImageActivity": // CompletedFilesAdapter, a long press; shows the downloaded images Fragment_list keeps
                TransferTask image = new TransferTask();
                image.setUrl(images.get(0));
                Fragment_list.cachedFiles = new ArrayList<>(Arrays.asList(image));
                intent.putExtra("path", images.get(0));
                break;
            case "ImageSwitchActivity": // ShowImageActivity, a long press in the grid
                intent.putStringArrayListExtra("filePath", images).putExtra("currPath", images.get(0));
                break;
            case "FuncEditGroupActivity": // GroupEditClickListener
                Block block = new Block();
                block.name = "block";
                intent.putExtra("funcGroup", block);
                break;
            case "FuncDetailNotifyActivity": // func/HistoryItemClickListener
                DatedItem notify = new DatedItem();
                notify.time = new Date();
                intent.putExtra("detailNotify", notify);
                break;
            case "GraphicalActivity": // NameSpaceActivity.openSpace
                intent.putExtra("space", "WP");
                break;
            case "ScanToLoginActivity": // zxing CaptureActivity, with a code that is no login code
                intent.putExtra("result", "http://www.app-site.example/");
                break;
            case "ResetPwdActivity": // CertificateInputActivity, with the certificate read
                intent.putExtra("account", "member").putExtra("cer", new byte[16]).putExtra("uuid", "u");
                break;
            case "PwdSubClassActivity": // PwdManagerActivity.openSubClass
                intent.putExtra("pwdManagerName", PwdManagerActivity.selectedFolder.name);
                break;
            default:
                break;
        }
    }
}
