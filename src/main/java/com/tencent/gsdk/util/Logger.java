/*
 * Writes debug messages to the Android log under the GSDK tag.
 */
package com.tencent.gsdk.util;

import android.util.Log;

public final class Logger {
    public static void log(String msg) {
        Log.d("GSDK", msg);
    }
}
