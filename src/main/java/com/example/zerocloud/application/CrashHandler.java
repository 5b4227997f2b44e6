/*
 * Process-wide handler for uncaught exceptions, kept as a single instance. init records the
 * context and the previous default handler, then installs this one; UILApplication.onCreate calls
 * it. On a crash it starts CleanupThread, writes a report to cacheDir/crash, finishes every
 * registered activity and kills its own process. The report combines device and version details,
 * gathered once and cached, with the exception text, the top stack frame and the full trace
 * including causes.
 */
package com.example.zerocloud.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * The handler installed before init; it is used only when handleCrash declines, which happens
	 * for a null throwable.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	StringBuffer s;
	PackageManager pm;
	TelephonyManager tm;
	private static CrashHandler instance = new CrashHandler();
	Context context;
	private CrashHandler(){}	
	public static CrashHandler getInstance(){
		return instance;
	}
	
	public void init(Context context) {
		this.context = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	String versionName;
	String versionCode;
	
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {	
		// Falls back to the previous handler only when handleCrash returns false and such a
		// handler exists.
		if (!handleCrash(throwable)&&mDefaultHandler!=null) {              	
			mDefaultHandler.uncaughtException(thread, throwable);
        }else{   
            try {   
                Thread.sleep(3000);   
            } catch (InterruptedException e) {                        
            	Logger.logError("CrashHandler","error : ", e);
            }   
        } 
	}
	
	private boolean handleCrash(final Throwable ex) {
		if (ex == null) {
			return false;
		}	
		// Cleanup runs on its own thread, alongside the log writing below.
		new CleanupThread(this).start();
		
		try {
			saveCrashLog(ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		UILApplication app = UILApplication.getInstance();
		// Activities are finished before the process is killed.
		app.finishAll();
		android.os.Process.killProcess(android.os.Process.myPid());      
		return true;
	}
	
	
	// 收集设备参数信息  
    private StringBuffer collectDeviceInfo(Context cxt) {
    	
    	// pm doubles as the done flag, so device info is gathered only once. If the package lookup
    	// throws, pm is already set, and the empty buffer is returned from then on.
    	if(pm==null){
	    	try {
	    		s=new StringBuffer();
	    		pm = cxt.getPackageManager();
	    		tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
	    		PackageInfo pi = pm.getPackageInfo(cxt.getPackageName(),
	                    PackageManager.GET_ACTIVITIES);
	    		if (pi != null) {
	    			// A missing versionName is written as the text null.
	    			versionName = pi.versionName == null ? "null" : pi.versionName;
	    			versionCode = pi.versionCode + "";
	    		}
	    		String a=Build.BRAND;
	    		String b=Build.DEVICE;
	    		String c=Build.VERSION.RELEASE;
	    		s.append("手机品牌："+a+"\r\n"+"手机型号："+b+"\r\n"+"系统版本："+c+"\r\n"+"versionName："+versionName+"\r\n"+"versionCode："+versionCode);
	    		Logger.logWarn("collecter", "first-create");
	    	} catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
    	}
    	return s;       
	}

	private void saveCrashLog(Throwable ex) { 
	        StringBuffer sb = collectDeviceInfo(context);  
	  
	        StringWriter writer = new StringWriter();  
	        PrintWriter printWriter = new PrintWriter(writer);  
	        ex.printStackTrace(printWriter);  
	        Throwable cause = ex.getCause();  
	        while (cause != null) {  
	            cause.printStackTrace(printWriter);  
	            cause = cause.getCause();  
	        }		
	        printWriter.close();  
	        String result = writer.toString();  
	        try {
	        	sb.append("\r\n"+"原因："+ex.toString());
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	        
	        try {
	        	// Reading frame 0 throws for an empty trace, so each part has its own try and the
	        	// rest of the report is still built.
	        	sb.append("\r\n"+"Method："+ex.getStackTrace()[0].getMethodName());      	
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	        
	        // Stays 0 when no top frame can be read; the value ends the file name.
	        int line = 0;
	        try {
	        	String a = ex.getStackTrace()[0].getFileName();
		        int b = ex.getStackTrace()[0].getLineNumber();
		        line = b;
		        sb.append("\r\n"+"Location："+a+"---"+b);
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	        
	        try {
	        	sb.append("\r\n"+"Detail："+result);
	        }catch(Exception e){
	        	e.printStackTrace();
	        }     
	      
	        try {
	            long timestamp = System.currentTimeMillis();  
	            String time = "";  	  
	            try {  
	            	time=DateFormatter.formatDate(timestamp);  
	            } catch (Exception e) {
	            	e.printStackTrace();
	            } 
	            // The report is written only while external storage is mounted; otherwise nothing
	            // is saved.
	            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  	            
	                String path = UILApplication.cacheDir+"/crash/";  
	                String fileName ="Crash-"+ time+"@"+safeFilePart(ex.getMessage())+"-"+line+".txt";
	                File file = new File(path+fileName);
	                if (!file.exists()) { 
	                    file.getParentFile().mkdirs();
	                    file.createNewFile();
	                } 
	                FileOutputStream fos = new FileOutputStream(file);  
	                // The bytes are written in GBK.
	                fos.write(sb.toString().getBytes("GBK"));  
	                fos.flush();  
	                fos.close();  
	            } 
	        } catch (Exception e) {  
	        	e.printStackTrace();
	        	Logger.logError("CrashHandler", "an error occured while writing file...", e);  
	        }  
	}  

	// Keeps the message usable as part of a single file name.
	private static String safeFilePart(String text) {
		// String.valueOf turns a null message into the text null. Backslash, slash, colon,
		// asterisk, question mark, quote, angle brackets, pipe and whitespace all become
		// underscores, and the result is cut to 50 characters.
		String cleaned = String.valueOf(text).replaceAll("[\\\\/:*?\"<>|\\s]", "_");
		return cleaned.length() > 50 ? cleaned.substring(0, 50) : cleaned;
	}
}
