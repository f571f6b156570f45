/*
 * Keeps a size-bounded static log buffer and forwards user-action events to WGPlatform, parsing
 * the params string into a map with MapSerializer first.
 */
package com.tencent.slgame.dengta;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.tools.Logger;
import com.tencent.slgame.mapserialize.MapSerializer;

import java.util.HashMap;

public class DengTaWrapper 
{
    static final int MAX_LEN = 1024*10;
	public static StringBuffer g_logBuffer = new StringBuffer();

	/**输出日志并追加到日志缓冲区
	 */
	public static void dtLog(String log) {

		if (null == log || log.length() == 0) {
			return;
		}

		Logger.d("DengTa", "Add log: " + log);
		
		//控制缓冲区总长度不超过 MAX_LEN，超出时丢弃最早的内容
		g_logBuffer.append(log);
		if (g_logBuffer.length() > MAX_LEN) {
			// Keeps only the newest MAX_LEN characters: at length 10300, the first 60 are deleted.
			g_logBuffer.delete(0, g_logBuffer.length() - MAX_LEN);
		}
	}

	public static boolean UploadUserAction(String eventName, boolean isSuccess, int elapse, int size, String params, boolean isRealTime) {
		// Stays false if parsing or reporting throws, because the exception is swallowed.
		boolean result = false;
		try {
			HashMap<String, String> map = MapSerializer.stringToMap(params);
			WGPlatform.WGReportEvent(eventName, map, isRealTime);
			result = true;
		} catch (Exception e) {}
		
		return result;
	}
}
