/*
 * Timer task that adds network readings to GSDKSystem lists, with kind choosing the path. With
 * netStatMode 1 and kind 4 it reads a stat value, keeps it in netStatValue and adds it only to the
 * combined list. Any other kind adds one reading to both the network and combined lists, but only
 * while the network is available.
 */
package com.tencent.gsdk.api;

import com.tencent.gsdk.util.NetworkUtil;

import java.util.TimerTask;

final class NetStatTask extends TimerTask {
    private int mode;
    private int kind;

    public NetStatTask(SampleConfig sampleConfig, int kind) {
        mode = sampleConfig.netStatMode;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // When kind is 4 but mode is not 1, neither branch runs and nothing is recorded.
        if (mode == 1 && kind == 4) {
            GSDKSystem.netStatValue = NetworkUtil.readNetStatValue(GSDKSystem.appContext);
            if (GSDKSystem.combinedNetworkSamples != null) {
                GSDKSystem.combinedNetworkSamples.add(GSDKSystem.netStatValue);
            }
        } else if (NetworkUtil.isNetworkAvailable(GSDKSystem.appContext) && kind != 4) {
            long networkValue = NetworkUtil.readNetworkValue();
            if (GSDKSystem.networkSamples != null)
                GSDKSystem.networkSamples.add(networkValue);
            if (GSDKSystem.combinedNetworkSamples != null)
                GSDKSystem.combinedNetworkSamples.add(networkValue);
        }
    }
}
