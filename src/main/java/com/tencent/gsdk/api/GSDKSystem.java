/*
 * Keeps one process-wide sampling session. start swaps in fresh thread-safe sample lists and a
 * daemon timer, which runs three sampling tasks every five seconds with the first round at once;
 * stop cancels that timer. All state sits in public static fields, so the tasks and every reader
 * share one set of lists and flags. start and stop both lock on the class, and start cancels any
 * earlier timer before it sets up the new lists.
 */
package com.tencent.gsdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public final class GSDKSystem {
    private static final long SAMPLE_PERIOD = 5000L;
    /**
     * Null before the first start and after stop; only start and stop change it, and both hold the
     * class lock.
     */
    private static Timer timer;

    public static Context appContext;
    public static List<Long> availMemSamples;
    public static List<Long> processMemSamples;
    public static List<Long> systemValueSamples;
    public static List<Long> systemExtraValueSamples;
    public static List<Long> networkSamples;
    public static List<Long> combinedNetworkSamples;
    public static List<Long> successPingSamples;
    public static List<Long> failedPingSamples;
    public static List<Long> allPingSamples;
    public static volatile long netStatValue;
    public static volatile long socketCostTime;
    public static volatile boolean lastPingSucceeded;
    public static volatile int pingSequence;

    // netKind: the kind of network the caller is on, 4 for mobile data
    public static synchronized void start(Context context, SampleConfig config, int netKind) {
        // A restart with a new config must replace the running schedule rather than add a second
        // one beside it.
        stop();
        appContext = context.getApplicationContext();
        availMemSamples = newSamples();
        processMemSamples = newSamples();
        systemValueSamples = newSamples();
        systemExtraValueSamples = newSamples();
        networkSamples = newSamples();
        combinedNetworkSamples = newSamples();
        successPingSamples = newSamples();
        failedPingSamples = newSamples();
        allPingSamples = newSamples();
        // Runs on a daemon thread, so a session that is never stopped does not keep the JVM alive.
        timer = new Timer("GSDK", true);
        timer.scheduleAtFixedRate(new MemorySampleTask(config), 0L, SAMPLE_PERIOD);
        timer.scheduleAtFixedRate(new NetStatTask(config, netKind), 0L, SAMPLE_PERIOD);
        timer.scheduleAtFixedRate(new SocketLatencyTask(config), 0L, SAMPLE_PERIOD);
    }

    public static synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static List<Long> newSamples() {
        return Collections.synchronizedList(new ArrayList<Long>());
    }
}
