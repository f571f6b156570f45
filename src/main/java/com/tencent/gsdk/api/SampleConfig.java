/*
 * Holds the flags, mode, host and port passed to each sampling task, and reads free and cached
 * system memory from /proc/meminfo.
 */
package com.tencent.gsdk.api;

import java.io.BufferedReader;
import java.io.FileReader;

public class SampleConfig {
    public int processMemFlag;
    public int systemMemFlag;
    public int netStatMode;
    public int socketLatencyFlag;
    public String host;
    public int port;

    // free system memory in MB, -1 when unknown
    public static int sampleSystemValue() {
        return readMemInfo("MemFree:");
    }

    // cached system memory in MB, -1 when unknown
    public static int sampleSystemExtraValue() {
        return readMemInfo("Cached:");
    }

    /**
     * Matches a line's label exactly, so "Cached:" does not match "SwapCached:". The kB figure is
     * divided by 1024, so 2048000 kB gives 2000. A missing key or any read or parse error yields
     * -1.
     */
    private static int readMemInfo(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields[0].equals(key))
                    return (int) (Long.parseLong(fields[1]) / 1024L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
