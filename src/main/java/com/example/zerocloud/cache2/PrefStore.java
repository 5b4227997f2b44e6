/*
 * Persists the app's account, session and setting values in the private "data" SharedPreferences
 * file, one getter and setter pair per key. Every setter writes through one shared editor and
 * commits at once, and most methods lock on the preferences object so that one put-and-commit
 * cannot interleave with another. Byte arrays are stored as Base64 text, and some families of
 * methods build their key from a caller-supplied name plus a fixed suffix. Getters fall back to
 * fixed defaults when a key was never written.
 */
package com.example.zerocloud.cache2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import java.util.Set;

/**
 * 保存系统设置等
 * 
 */
public class PrefStore {
	/**
	 * The one preferences instance is also the lock object for every synchronized block below, so
	 * all locking goes through this field.
	 */
	private SharedPreferences prefs = null;
	/**
	 * A single editor is created once and reused by every setter; each put is followed by commit
	 * in the same locked block, so no pending edit is left behind.
	 */
	private SharedPreferences.Editor editor = null;

	/**
	 * Lint flags an edit() that is never committed in the same scope; here the editor is kept and
	 * committed later by each setter, so the warning is suppressed.
	 */
	@SuppressLint("CommitPrefEdits")
	public PrefStore(Context context) {
		prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public void setSessionId(byte[] sessionId) {
		synchronized (prefs) {
			// A null array is stored as an empty string, and getSessionId turns that empty string
			// back into null, so null survives the round trip.
			String s = "";
			if (sessionId != null)
				s = Base64.encodeToString(sessionId, Base64.DEFAULT);
			editor.putString("sessionId", s);
			// commit writes synchronously before returning, so the value is on disk even if the
			// process ends right after.
			editor.commit();
		}
	}
	public byte[] getSessionId() {
		synchronized (prefs) {
			byte[] bs = null;
			String s = prefs.getString("sessionId", "");
			// Only a non-empty stored string is decoded; a missing key reads as "" through the
			// default and yields null.
			if (!"".equals(s))
				bs = Base64.decode(s, Base64.DEFAULT);
			return bs;
		}
	}
	public void setPriKey(byte[] priKey) {
		synchronized (prefs) {
			String s = "";
			if (priKey != null)
				s = Base64.encodeToString(priKey, Base64.DEFAULT);
			editor.putString("priKey", s);
			editor.commit();
		}
	}
	public byte[] getPriKey() {
		synchronized (prefs) {
			byte[] bs = null;
			String s = prefs.getString("priKey", "");
			if (!"".equals(s))
				bs = Base64.decode(s, Base64.DEFAULT);
			return bs;
		}
	}
	public void setSessionIdTime(long sessionIdTime) {
		synchronized (prefs) {
			editor.putLong("sessionIdTime", sessionIdTime);
			editor.commit();
		}
	}
	public long getSessionIdTime() {
		synchronized (prefs) {
			return prefs.getLong("sessionIdTime", 0);
		}
	}

	public void setEnKey(String enKey) {
		synchronized (prefs) {
			editor.putString("enKey", enKey);
			editor.commit();
		}
	}
	public String getLinkKey(){
		synchronized (prefs){
			return prefs.getString("linkKey", "");
		}
	}
	public void setLinkKey(String linkKey){
		synchronized (prefs){
			editor.putString("linkKey", linkKey);
			editor.commit();
		}
	}
	
	public String getEnKey() {
		synchronized (prefs) {
			return prefs.getString("enKey", "");
		}
	}

	public void setName(String name) {
		synchronized (prefs) {
			editor.putString("name", name);
			editor.commit();
		}
	}
	public String getName() {
		synchronized (prefs) {
			return prefs.getString("name", "");
		}
	}
	public void setUserId(long userId) {
		synchronized (prefs) {
			editor.putLong("userId", userId);
			editor.commit();
		}
	}
	/**
	 * The primitive long is autoboxed into Long on return, so callers get 0 rather than null when
	 * no user id was saved.
	 */
	public Long getUserId() {
		synchronized (prefs) {
			return prefs.getLong("userId", 0);
		}
	}
	public void setUserPhone(String phone) {
		synchronized (prefs) {
			editor.putString("userPhone", phone);
			editor.commit();
		}
	}
	public String getUserPhone() {
		synchronized (prefs) {
			return prefs.getString("userPhone", "");
		}
	}
	public void setPwd(String pwd) {
		synchronized (prefs) {
			editor.putString("pwd", pwd);
			editor.commit();
		}
	}
	public String getPwd() {
		synchronized (prefs) {
			return prefs.getString("pwd", "");
		}
	}

	public void setFirst(boolean is) {
		synchronized (prefs) {
			editor.putBoolean("isFirst", is);
			editor.commit();
		}
	} 
	public boolean isFirst() {
		synchronized (prefs) {
			// Defaults to true, so on a fresh install the first-run state holds until
			// setFirst(false) is called.
			return prefs.getBoolean("isFirst", true);
		}
	}
	public boolean isHint() {
		synchronized (prefs) {
			return prefs.getBoolean("isHint", false);
		}
	}
	public void setTime(long time) {
		synchronized (prefs) {
			editor.putLong("time", time);
			editor.commit();
		}
	}
	public long getTime() {
		synchronized (prefs) {
			return prefs.getLong("time", 0);
		}
	}
	public void setAutoLogin(boolean is) {
		synchronized (prefs) {
			editor.putBoolean("isAutoLogin", is);
			editor.commit();
		}
	}
	public boolean isAutoLogin() {
		synchronized (prefs) {
			return prefs.getBoolean("isAutoLogin", false);
		}
	}
	public void setAskFlag(int sign) {
		synchronized (prefs) {
			editor.putInt("isAskFlag", sign);
			editor.commit();
		}
	}
	public int getAskFlag() {
		synchronized (prefs) {
			// Unlike the other int getters here, the default is 1, not 0.
			return prefs.getInt("isAskFlag", 1);
		}
	}
	public void setRegion(boolean is) {
		synchronized (prefs) {
			editor.putBoolean("isRegion", is);
			editor.commit();
		}
	}
	public boolean isRegion() {
		synchronized (prefs) {
			return prefs.getBoolean("isRegion", false);
		}
	}
	public void setHasSecondPwd(boolean is){
		synchronized (prefs){
			editor.putBoolean("hasSecondPwd", is);
			editor.commit();
		}
	}
	public boolean hasSecondPwd(){
		synchronized (prefs){
			return prefs.getBoolean("hasSecondPwd", false);
		}
	}
	public void setCanSend(boolean is){
		synchronized (prefs){
			editor.putBoolean("canSend", is);
			editor.commit();
		}
	}
	public boolean isCanSend(){
		synchronized (prefs){
			return prefs.getBoolean("canSend",false);
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setStringSet(String name, Set<String> strings) {
		synchronized (prefs) {
			// The stored key is the name plus "s", so a name "1001" is saved under "1001s" and
			// cannot clash with the fixed keys above.
			editor.putStringSet(name + "s", strings);
			editor.commit();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Set<String> getStringSet(String name) {
		synchronized (prefs) {
			// Returns null rather than an empty set when nothing was saved under this name.
			return prefs.getStringSet(name + "s", null);
		}
	}
	
	
	
	/**
	 * Group text, flags, counts and day counts each add their own suffix, so one key such as "7"
	 * maps to separate entries "7gp", "7fs", "7ct" and "7day".
	 */
	public void setGroupText(String key, String text){
		// This setter and the other group, flag and count methods below do not take the prefs
		// lock.
		editor.putString(key+"gp", text);
		editor.commit();
	}
	public String getGroupText(String key){
		return prefs.getString(key+"gp", "");
	}
	
	public void setFlag(String key, boolean flag){
		editor.putBoolean(key+"fs", flag);
		editor.commit();
	}
	public boolean isFlag(String key){
		return prefs.getBoolean(key+"fs", false);
	}
	public void setCount(String key, int count){
		editor.putInt(key+"ct", count);
		editor.commit();
	}
	public int getCount(String key){
		return prefs.getInt(key+"ct", 0);
	}
	public void setEfName(String name) {
		synchronized (prefs) {
			editor.putString("EFName", name);
			editor.commit();
		}
	}
	public String getEfName() {
		synchronized (prefs) {
			return prefs.getString("EFName", "");
		}
	}
	public void setDayCount(String key, int count){
		synchronized (prefs){
			editor.putInt(key+"day", count);
			editor.commit();
		}
	}
	public int getDayCount(String key){
		synchronized (prefs){
			return prefs.getInt(key+"day", 0);
		}
	}
	public void setGetCodeTime(long time){
		synchronized (prefs){
			editor.putLong("getcodetime", time);
			editor.commit();
		}
	}
	public long getGetCodeTime(){
		synchronized (prefs) {
			return prefs.getLong("getcodetime", 0);
		}
	}

	public void setNickname(String nickname) {
		synchronized (prefs) {
			editor.putString("nickname", nickname);
			editor.commit();
		}
	}
	public void setEmail(String email) {
		synchronized (prefs) {
			editor.putString("email", email);
			editor.commit();
		}
	}
	public void setAvatarUrl(String avatarUrl) {
		synchronized (prefs) {
			editor.putString("avatarUrl", avatarUrl);
			editor.commit();
		}
	}
	public void setCertificate(byte[] certificate) {
		synchronized (prefs) {
			String s = "";
			if (certificate != null)
				s = Base64.encodeToString(certificate, Base64.DEFAULT);
			editor.putString("certificate", s);
			editor.commit();
		}
	}
	public void setServerAddress(String address) {
		synchronized (prefs) {
			editor.putString("serverAddress", address);
			editor.commit();
		}
	}
	public void setServerTime(long serverTime) {
		synchronized (prefs) {
			editor.putLong("serverTime", serverTime);
			editor.commit();
		}
	}
	public void setStatus(int status) {
		synchronized (prefs) {
			editor.putInt("status", status);
			editor.commit();
		}
	}
	public void setUserType(int userType) {
		synchronized (prefs) {
			editor.putInt("userType", userType);
			editor.commit();
		}
	}
	public void setLastUserId(long userId) {
		synchronized (prefs) {
			editor.putLong("lastUserId", userId);
			editor.commit();
		}
	}
	/**
	 * 会话附加认证信息，恢复会话时使用
	 */
	public void setAuthKey(String authKey) {
		synchronized (prefs) {
			editor.putString("authKey", authKey);
			editor.commit();
		}
	}
	/**
	 * Reads the same "authKey" entry that setAuthKey writes.
	 */
	public String getSessionExtra() {
		synchronized (prefs) {
			return prefs.getString("authKey", "");
		}
	}
	public void setLoginState(int state) {
		synchronized (prefs) {
			editor.putInt("loginState", state);
			editor.commit();
		}
	}
	/**
	 * Reads the "loginState" entry written by setLoginState, with 0 when none was saved.
	 */
	public int getSessionState() {
		synchronized (prefs) {
			return prefs.getInt("loginState", 0);
		}
	}
}
