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
        long privateDirty;
        if (processMemFlag == 1) {
            // available system memory in MB, -1 when unknown
            long availMem = -1L;
            Context context = GSDKSystem.appContext;
            if (context != null) {
                ActivityManager systemActivityManager = (ActivityManager) context.getSystemService("activity");
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                if (systemActivityManager != null) {
                    systemActivityManager.getMemoryInfo(memoryInfo);
                    availMem = memoryInfo.availMem / 1048576L;
                }
            }
            GSDKSystem.availMemSamples.add(Long.valueOf(availMem));
            privateDirty = -1;
            if (GSDKSystem.appContext != null) {
                ActivityManager activityManager = (ActivityManager)GSDKSystem.appContext.getSystemService("activity");
                int pids[] = {
                    android.os.Process.myPid()
                };
                if (activityManager != null) {
                    Debug.MemoryInfo memoryInfos[] = activityManager.getProcessMemoryInfo(pids);
                    if (memoryInfos != null && memoryInfos[0] != null)
                        privateDirty = memoryInfos[0].getTotalPrivateDirty() / 1024L;
                }
            }
            GSDKSystem.processMemSamples.add(Long.valueOf(privateDirty));
        }
        if (systemMemFlag == 1) {
            long l1 = (long) SampleConfig.sampleSystemValue();
            long l2 = (long) SampleConfig.sampleSystemExtraValue();
            if (GSDKSystem.systemValueSamples != null)
                GSDKSystem.systemValueSamples.add(Long.valueOf(l1));
            if (GSDKSystem.systemExtraValueSamples != null)
                GSDKSystem.systemExtraValueSamples.add(Long.valueOf(l2));
        }
    }
}
