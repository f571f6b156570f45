/*
 * Answers whether a network is connected and reads TrafficStats byte counters, either for the
 * whole device or for this app's uid, folding each pair into one received-plus-sent total.
 */
package com.tencent.gsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

public final class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        // A null context, a missing connectivity service or no active network all count as
        // unavailable.
        if (context == null)
            return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // bytes the device has received plus sent, -1 when unsupported
    public static long readNetworkValue() {
        return sum(TrafficStats.getTotalRxBytes(), TrafficStats.getTotalTxBytes());
    }

    // bytes this app has received plus sent, -1 when unsupported
    public static long readNetStatValue(Context context) {
        // The context must be non-null; its uid selects this app's counters.
        int uid = context.getApplicationInfo().uid;
        return sum(TrafficStats.getUidRxBytes(uid), TrafficStats.getUidTxBytes(uid));
    }

    /**
     * If either counter is unsupported, the result is -1 rather than a sum skewed by -1. Otherwise
     * 1000 received and 234 sent give 1234.
     */
    private static long sum(long received, long sent) {
        if (received == TrafficStats.UNSUPPORTED || sent == TrafficStats.UNSUPPORTED)
            return -1L;
        return received + sent;
    }
}
