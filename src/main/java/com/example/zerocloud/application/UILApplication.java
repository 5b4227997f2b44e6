/*
 * Application class holding process-wide state: storage paths under the primary storage root, the
 * chat database, the preference store, the service intent, shared task lists and maps, the session
 * config and a registry of open activities. onCreate sets the instance and initialises Fresco and
 * Universal Image Loader. It then opens the database and preference store, empties the temp
 * directory, moves the private folder into the cloud folder, installs CrashHandler and creates the
 * working directories. CrashHandler and CleanupThread rely on dataManager, serviceIntent,
 * sessionConfig and cacheDir.
 */
package com.example.zerocloud.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.cache2.PrefStore;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.example.zerocloud.data.FileRecord;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.service.MyService;
import com.example.zerocloud.utils.FileManager;
import com.example.zerocloud.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UILApplication extends Application {
    public static Intent serviceIntent;
    public static int loginState = 0;
    public boolean isLogged = true;
    public static String lastKeyword = "";
	public static boolean isBusy = false;
	/**
	 * Paths are fixed when the class loads. cacheDir and dataDir are the same directory, and
	 * tempDir and recordDir sit inside it.
	 */
	public static final String cacheDir = StorageUtil.getStoragePath(0) + "/Android/data/com.example.zerocloud";
	public static final String dataDir = StorageUtil.getStoragePath(0) + "/Android/data/com.example.zerocloud";
	public static final String tempDir = StorageUtil.getStoragePath(0) + "/Android/data/com.example.zerocloud/temp";
	public static final String recordDir = StorageUtil.getStoragePath(0) + "/Android/data/com.example.zerocloud/record";
	public static final String cloudDir = StorageUtil.getStoragePath(0) + "/零知云盘";
	/**
	 * Passed with cloudDir to FileManager.moveFile at every start.
	 */
	private String privateDir = StorageUtil.getStoragePath(0) + "/隐私云盘";
	static UILApplication instance;
	/**
	 * Assigned outside this class; hasSpaceLeft, FileOperations and CleanupThread read it, so it
	 * must be set before they run.
	 */
	public ProtocolClient sessionConfig;
	public static ConcurrentHashMap<String, Long> fileSizeMap = new ConcurrentHashMap<>();	
	public static ChatDatabase database;
	public static PrefStore dataManager;
	public FileRecord imageConfig;
	public static List<TransferTask> pendingTasks = new ArrayList<>();
	public static List<Long> taskIds = new ArrayList<>();
	/**
	 * Activities registered through addActivity and closed by finishAll and finishOthers.
	 */
	public List<Activity> activities = new ArrayList<>();
	public boolean isFirstRun = true;
	public boolean isSyncing = false;
	public ConcurrentHashMap<Long, Bitmap> thumbnailCache = new ConcurrentHashMap<>();
	public long startTime;
	public int counter;
	public int activeCount;
	public static String [] fileExtensions= new String[]{ 
		"amr", "apk", "avi", "bat", "bmp", "dat","dll", "doc", "docx", "exe", "flv","gif",
		"htm", "html","java","jpg","jpeg","log", "mov","mp3", "mp4", "mpeg", "mpg","pdf",
		"png", "ppt", "ps", "psd", "rar", "sql","raw", "rmvb", "rm","txt", "vcd", "vob",
		"wav", "wma", "wmv", "wps", "xls", "xml","zip", "3gp"};
	public static boolean isEnabled = true;
	public static boolean isTesting = false;
	public static boolean isShowing = false;
	public static boolean isInitialized = false;
    public static boolean isStarted = false;
	
    @Override  
	public ComponentName startService(Intent service) {  
	    return super.startService(service);  
	}
    
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		// Set first, so getInstance returns this object during the rest of the setup.
		instance = this;
		com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
		initImageLoader(getApplicationContext());
		database = ChatDatabase.getInstance(getApplicationContext());
		dataManager = new PrefStore(getApplicationContext());
		// The temp directory is deleted whole on each start, and createDirs below recreates it
		// empty.
		clearTempDir();
		extractPrivateCloud();
		serviceIntent = new Intent(this, MyService.class);
		// Installed after the database, preference store and service intent exist, because the
		// crash cleanup uses them; a crash earlier in onCreate goes to the previous default
		// handling.
		CrashHandler catcher = CrashHandler.getInstance();
		catcher.init(getApplicationContext());
        createDirs();
		super.onCreate();
	}
    
	private void createDirs(){
		File cache = new File(cacheDir);
    	if(!cache.exists()) {
    		cache.mkdirs();
    	}
    	File temp = new File(tempDir);
    	if(!temp.exists()) {
    		temp.mkdirs();
    	}
    	File record = new File(recordDir);
    	if(!record.exists()) {
    		record.mkdirs();
    	}
		File cloud = new File(cloudDir);
    	if(!cloud.exists()) {
    		cloud.mkdirs();
    	}
	}
	
	public void clearTempDir() {
		File dir = new File(tempDir);
		if(dir.exists()) {
			FileManager.deleteRecursively(dir);
		}
	}
	
	private void extractPrivateCloud(){
		try {
			FileManager.moveFile(privateDir, cloudDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The comparison is strict, so it returns false when usedSpace equals totalSpace;
	 * sessionConfig must already be set.
	 */
	public boolean hasSpaceLeft(){
		return sessionConfig.usedSpace<sessionConfig.totalSpace;
	}
	
	public UILApplication(){
	}

	public void initImageLoader(Context context) {		
		
	    // Images load newest request first (LIFO), are named on disk by MD5, go into a 20 MB disk
	    // cache and are held in memory at one size each.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration
	    		.Builder(context)
	            .threadPriority(3)
	            .denyCacheImageMultipleSizesInMemory()
	            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
	            .diskCacheSize(20 * 1024 * 1024)
	            .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
	            .writeDebugLogs()
	            .build();
	    
	   ImageLoader.getInstance().init(config);
	}

	public static synchronized UILApplication getInstance() {
		if (null == instance) {
			instance = new UILApplication();
		}
		return instance;
	}

	// add Activity
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes each non-null activity, then empties the registry; an exception stops the loop and
	 * is only printed.
	 */
	public void finishAll() {
		try {
			for (Activity activity : activities) {
				if (null != activity) {
					activity.finish();
				}
			}
			activities.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// finishes every activity except the most recently added one
	public void finishOthers(){
		try {
			int size = activities.size()-1;
			for(int i = 0; i<size; i++){
				if (null != activities.get(i)) {
					activities.get(i).finish();
				}
			}
			for(int j=0; j<size; j++){
				activities.remove(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
}
