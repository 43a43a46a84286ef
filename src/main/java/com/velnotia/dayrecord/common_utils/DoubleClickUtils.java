/*
 * Reports whether a click comes within 500 ms of the previous check, using one timestamp shared by
 * every caller.
 */
package com.velnotia.dayrecord.common_utils;

/**
 * 防双击
 *
 */
public class DoubleClickUtils {

	private static final int SPACE_TIME = 500;
	private static long lastClickTime;

	public static void initLastClickTime(){
		lastClickTime=0;
	}
	
	public static boolean isDoubleClick() {
		boolean isClick2;
		long currentTime = System.currentTimeMillis();
		NLog.i("isDoubleClick====lastClickTime="
				+ lastClickTime + ";SPACE_TIME:" + (currentTime - lastClickTime));
		if (currentTime - lastClickTime > SPACE_TIME) {
			isClick2 = false;
		} else {
			isClick2 = true;
		}
		// Updated even on a double click, so taps 400 ms apart all keep returning true.
		lastClickTime = currentTime;
		NLog.i("isDoubleClick====isClick2=" + isClick2);
		return isClick2;
	}
}
