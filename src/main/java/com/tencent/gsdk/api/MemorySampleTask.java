/*
 * Timer task that, on each run, appends memory readings to shared sample lists held in GSDKSystem.
 * When processMemFlag is 1 it records the device's available memory and this process's total
 * private dirty memory, both in MB, and records -1 for either reading it cannot get. When
 * systemMemFlag is 1 it records two values from SampleConfig, adding each only to a list that
 * exists.
 */
package com.tencent.gsdk.api;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.TimerTask;

final class MemorySampleTask extends TimerTask {
    private int processMemFlag;
    private int systemMemFlag;

    public MemorySampleTask(SampleConfig sampleConfig) {
        processMemFlag = sampleConfig.processMemFlag;
        systemMemFlag = sampleConfig.systemMemFlag;
    }

    @Override
    public final void run() {
        if (processMemFlag == 1) {
            // available system memory in MB, -1 when unknown
            long availMem = -1L;
            Context context = GSDKSystem.appContext;
            if (context != null) {
                ActivityManager systemActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                if (systemActivityManager != null) {
                    systemActivityManager.getMemoryInfo(memoryInfo);
                    // availMem is in bytes, and dividing by 1048576 gives whole MB with the
                    // remainder dropped, e.g. 3,221,225,472 bytes becomes 3072.
                    availMem = memoryInfo.availMem / 1048576L;
                }
            }
            // -1 is still appended when no reading was taken, so both process-side lists gain
            // exactly one entry per run.
            GSDKSystem.availMemSamples.add(availMem);
            long privateDirty = -1;
            if (GSDKSystem.appContext != null) {
                ActivityManager activityManager = (ActivityManager)GSDKSystem.appContext.getSystemService(Context.ACTIVITY_SERVICE);
                int[] pids = {
                    android.os.Process.myPid()
                };
                if (activityManager != null) {
                    // Only this process's pid is queried, so index 0 is the only entry read;
                    // getTotalPrivateDirty reports KB, and /1024 turns that into truncated MB.
                    Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pids);
                    if (memoryInfos != null && memoryInfos[0] != null)
                        privateDirty = memoryInfos[0].getTotalPrivateDirty() / 1024L;
                }
            }
            GSDKSystem.processMemSamples.add(privateDirty);
        }
        if (systemMemFlag == 1) {
            long systemValue = SampleConfig.sampleSystemValue();
            long systemExtraValue = SampleConfig.sampleSystemExtraValue();
            if (GSDKSystem.systemValueSamples != null)
                GSDKSystem.systemValueSamples.add(systemValue);
            if (GSDKSystem.systemExtraValueSamples != null)
                GSDKSystem.systemExtraValueSamples.add(systemExtraValue);
        }
    }
}
