/*
 * Drives GSDKSystem against Robolectric shadows and a loopback socket, restarting it with
 * different configs and checking which sample lists the first timer round fills. Each restart
 * replaces the lists, so assertions made after a start see only that run's samples. tearDown stops
 * the timer so that no round leaks into the next test.
 */
package com.tencent.gsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.tencent.slgame.ShadowProcessMemory;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class GSDKSystemTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        GSDKSystem.stop();
    }

    // The timer's first round runs at once; waits for it to reach the list.
    private static void waitFor(List<Long> samples) throws InterruptedException {
        for (int i = 0; i < 100 && samples.isEmpty(); i++)
            Thread.sleep(100);
        assertEquals(1, samples.size());
    }

    @Test
    @Config(shadows = ShadowProcessMemory.class)
    public void samplesMemory() throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // This is 300 MiB in bytes; availMemSamples is expected to hold 300, so the figure is
        // stored in MB.
        info.availMem = 300L * 1048576L;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        SampleConfig config = new SampleConfig();
        config.processMemFlag = 1;
        GSDKSystem.start(context, config, 0);
        waitFor(GSDKSystem.processMemSamples);
        // Gives the rest of the memory round time to fill the other lists before they are checked.
        Thread.sleep(300);
        assertEquals(300L, (long) GSDKSystem.availMemSamples.get(0));
        // ShadowProcessMemory's fixed per-pid KB figures, divided down to MB, give 2.
        assertEquals(2L, (long) GSDKSystem.processMemSamples.get(0));
        assertTrue(GSDKSystem.systemValueSamples.isEmpty() && GSDKSystem.systemExtraValueSamples.isEmpty());

        // With systemMemFlag off, both system lists stayed empty. Turning it on and restarting
        // reads real /proc/meminfo values, which must be positive.
        config.systemMemFlag = 1;
        GSDKSystem.start(context, config, 0);
        waitFor(GSDKSystem.systemExtraValueSamples);
        assertTrue(GSDKSystem.systemValueSamples.get(0) > 0 && GSDKSystem.systemExtraValueSamples.get(0) > 0);
    }

    @Test
    public void samplesNetwork() throws Exception {
        SampleConfig config = new SampleConfig();
        config.netStatMode = 1;
        // With netKind 4 and netStatMode 1, only the combined list is filled, and its value equals
        // netStatValue.
        GSDKSystem.start(context, config, 4);
        waitFor(GSDKSystem.combinedNetworkSamples);
        assertEquals(GSDKSystem.netStatValue, (long) GSDKSystem.combinedNetworkSamples.get(0));
        assertTrue(GSDKSystem.networkSamples.isEmpty());

        // Sets device totals of 1000 received and 234 sent; with netKind 1, both network lists get
        // 1234.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(234);
        GSDKSystem.start(context, config, 1);
        waitFor(GSDKSystem.networkSamples);
        assertEquals(1234L, (long) GSDKSystem.networkSamples.get(0));
        assertEquals(1234L, (long) GSDKSystem.combinedNetworkSamples.get(0));

        // With no active network, no network samples are taken. The memory flag supplies a list to
        // wait on, which proves a round ran, and the sleep lets the network task finish that
        // round.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        config.processMemFlag = 1;
        GSDKSystem.start(context, config, 1);
        waitFor(GSDKSystem.availMemSamples);
        Thread.sleep(300);
        assertTrue(GSDKSystem.networkSamples.isEmpty() && GSDKSystem.combinedNetworkSamples.isEmpty());
    }

    @Test
    public void measuresSocketLatency() throws Exception {
        // Port 0 picks a free port. The socket serves as an echo for one ping: it sends its first
        // packet, of up to 128 bytes, back to the sender.
        try (DatagramSocket echo = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            SampleConfig config = new SampleConfig();
            config.socketLatencyFlag = 1;
            config.host = "127.0.0.1";
            config.port = echo.getLocalPort();
            GSDKSystem.start(context, config, 0);
            DatagramPacket packet = new DatagramPacket(new byte[128], 128);
            echo.receive(packet);
            echo.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
            waitFor(GSDKSystem.allPingSamples);
            assertEquals(GSDKSystem.allPingSamples, GSDKSystem.successPingSamples);
            assertTrue(GSDKSystem.failedPingSamples.isEmpty());

            // The socket stays open but no longer answers, so the new session's ping counts as
            // failed.
            GSDKSystem.start(context, config, 0);
            waitFor(GSDKSystem.failedPingSamples);
            assertTrue(GSDKSystem.successPingSamples.isEmpty());
        }
    }
}
