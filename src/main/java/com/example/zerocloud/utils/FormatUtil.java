/*
 * Static helpers that turn byte counts, speeds, percentages, cents and second counts into numbers
 * or display strings. Sizes step by 1024. Most size helpers cut to two decimals with integer
 * division before formatting.
 */
package com.example.zerocloud.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FormatUtil {
	
	/**
	 * Shared two-decimal pattern used by percentage and formatDouble.
	 */
	static DecimalFormat twoDecimals = new DecimalFormat("0.00");

	public static final boolean isNumeric(String s) {
		// Accepts only non-blank strings made entirely of ASCII digits: "12" passes, while "1.5",
		// "-3" and " 12" fail.
		if (s != null && !"".equals(s.trim()))
			return s.matches("^[0-9]*$");
		else
			return false;
	}

	/**
	 * 存储大小格式化为KB、MB或GB（保留两位小数）
	 * @param bytes 单位:bytes
	 */
	public static String formatSize(long bytes) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// The thresholds are strict, so exactly 1048576 bytes shows as 1024.00KB. Integer division
		// truncates before rounding: 1023 bytes gives 99, then 0.99KB.
		if (bytes > 1024 * 1024 * 1024) { // GB
			double gb = Math.round(bytes * 100 / 1024 / 1024 / 1024) / 100.0;
			String sizeString = decimalFormat.format(gb) + "GB";
			return sizeString;
		} else if (bytes > 1024 * 1024) {
			double mb = Math.round(bytes * 100 / 1024 / 1024) / 100.0;
			String sizeString = decimalFormat.format(mb) + "MB";
			return sizeString;
		} else { // KB
			double kb = Math.round(bytes * 100 / 1024) / 100.0;
			String sizeString = decimalFormat.format(kb) + "KB";
			return sizeString;
		}
		
	}
	
	/**
	 * 速度格式化为MB/s或KB/s（保留两位小数） 
	 * @param bytes 单位:bytes
	 * @return String
	 */
	public static String formatSpeed(long bytes){
		// The number is joined as a plain double without the two-decimal pattern, so 1536 bytes/s
		// shows as 1.5KB/s.
		if (bytes > 1024 * 1024) {  //bytes/s转为MB/s
			double mbs = Math.round(bytes * 100 / 1024 / 1024) / 100.0;
			String speedString = mbs + "MB/s";
			return speedString;
		} else { //bytes/s转为KB/s
			double kbs = Math.round(bytes * 100 / 1024) / 100.0;
			String speedString = kbs + "KB/s";
			return speedString;
		}
		
	}
	
	/**
	 * 字节转换为GB（保留两位小数）
	 * @param bytes 单位:bytes
	 */
	public static String formatGigabytes(long bytes) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		double gb = Math.round(bytes * 100 / 1024 / 1024 / 1024) / 100.0;
		String gbs = decimalFormat.format(gb) + "GB";
		return gbs;
	}

	/**
	 * 字节转换为MB（保留两位小数）
	 * @param bytes 单位:bytes
	 */
	public static String formatMegabytes(long bytes) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		double mb = Math.round(bytes * 100 / 1024 / 1024) / 100.0;
		String mbs = decimalFormat.format(mb) + "MB";
		return mbs;
	}

	/**
	 * 计算百分数（保留两位小数，不以%结尾）
	 *@param number 单位:bytes
	 *@param number2 单位:bytes
	 */
	public static double percentage(long number,long number2){
		// Example: 1 and 3 give 3333.33, which rounds to 3333 and then to 33.33.
		return Double.valueOf(twoDecimals.format(Math.round(number*10000.0/number2)/100.0));
	}
	
	public static float percentageFloat(long number,long number2){
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// Uses long division, so the fraction is cut before rounding, and a zero number2 throws
		// ArithmeticException.
		return Float.valueOf(decimalFormat.format(Math.round(number*10000/number2)/100.0));
	}
	
	/**
	 * 提供精确的加法运算,解决Double类型的数据相加出错
	 */
	public static double add2(double v1,double v2){ 
		// Going through Double.toString gives BigDecimal the shortest decimal form, so 0.1 plus
		// 0.2 returns 0.3 rather than 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2)); 
		return b1.add(b2).doubleValue(); 
	}
	
	/**
	 * 提供精确的减法运算,解决Double类型的数据相减出错
	 */
	public static double subtract2(double v1,double v2){ 
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2)); 
		return b1.subtract(b2).doubleValue(); 
	}
	
	/**
	 * 格式化为保留两位小数的字符串
	 */
	public static String formatDouble(double d){
		return twoDecimals.format(d);
	}
	
	public static double centsToYuan(int cents){
		// 150 cents gives 1.5.
		return cents*1.0/100.0;
	}
	
	/**
	 * GB转换为字节
	 */
	public static long gbToBytes(long gb){
		// Long arithmetic throughout, so 2 gives 2147483648.
		return gb*1024*1024*1024;
	}
	
	/**
	 * 字节转换为GB
	 * @param bytes 单位:bytes
	 */
	public static double bytesToGb(long bytes){
		// Floating division keeps the fraction, so 1610612736 bytes gives 1.5.
		return bytes/1024.0/1024/1024;
	}
	
	/**
	 * 将时间总秒数转化为几天几小时几分钟(单位秒)
	 */
	public static String formatDuration(int duration){
		// Example: 90061 seconds is 1 day, 3661 remaining seconds give 1 hour, and 90061 % 3600 =
		// 61 gives 1 minute. That yields 1天1时1分, and leftover seconds are dropped.
		int day = duration / 86400;
		int hour = (duration % 86400) / 3600;
		int minute = (duration % 3600) / 60;
		
		return day+"天"+hour+"时"+minute+"分";
	}
	
	public static int daysOf(int duration) {
		return duration / 86400;
	}

	public static boolean isExpired(int createdTime, int duration) {
		// Both arguments are in seconds and are compared with the current time in seconds;
		// reaching the end exactly counts as expired.
		return createdTime + duration <= System.currentTimeMillis()/1000;
	}
}
