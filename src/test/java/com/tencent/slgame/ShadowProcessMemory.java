package com.tencent.slgame;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Test shadow that stands in for the device's process memory report, to which Robolectric answers
 * null: each pid gets 3000 KB of PSS and 2048 KB of private dirty memory.
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].nativePss = 3000;
            infos[i].nativePrivateDirty = 2048;
        }
        return infos;
    }
}
