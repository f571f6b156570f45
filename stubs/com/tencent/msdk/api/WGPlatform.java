// Stand-in for MSDK's platform API: an event report is logged, not sent.
package com.tencent.msdk.api;

import android.util.Log;

import java.util.HashMap;

public class WGPlatform {
    public static void WGReportEvent(String name, HashMap<String, String> params, boolean isRealTime) {
        Log.i("WGPlatform", "WGReportEvent " + name + " " + params + " realTime:" + isRealTime);
    }
}
