/*
 * Timer task that measures the UDP round-trip time to a configured host and port and files the
 * result in GSDKSystem lists. measureRoundTrip raises a shared sequence counter, sends it as a
 * 4-byte header and waits for a reply that echoes the same number. A match sets lastPingSucceeded.
 * run() reads that flag to choose the success or failure list, then clears it, and adds every
 * result to the all-samples list. A cost of 0 means there was no matching reply or an error
 * occurred.
 */
package com.tencent.gsdk.api;

import com.tencent.gsdk.util.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.TimerTask;

final class SocketLatencyTask extends TimerTask {
    private String host;
    private int port;
    private int enabled;

    public SocketLatencyTask(SampleConfig sampleConfig) {
        host = sampleConfig.host;
        port = sampleConfig.port;
        enabled = sampleConfig.socketLatencyFlag;
    }

    @Override
    public final void run() {
        if (enabled == 1) {
            GSDKSystem.socketCostTime = measureRoundTrip(host, port);
            Logger.log("socket cost time is " + GSDKSystem.socketCostTime);
            // The flag is set inside measureRoundTrip during this same run and is reset here, so
            // the next run starts from false.
            if (GSDKSystem.lastPingSucceeded) {
                if (GSDKSystem.successPingSamples != null)
                    GSDKSystem.successPingSamples.add(GSDKSystem.socketCostTime);
                GSDKSystem.lastPingSucceeded = false;
            } else if (GSDKSystem.failedPingSamples != null)
                GSDKSystem.failedPingSamples.add(GSDKSystem.socketCostTime);
            if (GSDKSystem.allPingSamples != null)
                GSDKSystem.allPingSamples.add(GSDKSystem.socketCostTime);
        }
    }

    // Sends a sequence-numbered UDP packet and waits up to 3 seconds for the matching reply.
    private static long measureRoundTrip(String host, int port) {
        long cost = 0L;
        DatagramSocket socket = null;
        try {
            // The counter is raised before sending, so each probe carries a new number. Late
            // replies to earlier probes fail the sequence comparison and are skipped.
            GSDKSystem.pingSequence = GSDKSystem.pingSequence + 1;
            socket = new DatagramSocket();
            socket.setSoTimeout(3000);
            int sequence = GSDKSystem.pingSequence;
            // Little-endian byte order: sequence 258 is sent as bytes 2, 1, 0, 0.
            byte[] head = {
                (byte)sequence, (byte)(sequence >> 8), (byte)(sequence >> 16), (byte)(sequence >>> 24)
            };
            // The body is empty, so the request is just the 4 header bytes and the echo check
            // reads zero bytes after the header.
            byte[] body = "".getBytes();
            byte[] request = new byte[head.length + body.length];
            System.arraycopy(head, 0, request, 0, head.length);
            System.arraycopy(body, 0, request, head.length, body.length);
            DatagramPacket requestPacket = new DatagramPacket(request, request.length, InetAddress.getByName(host), port);
            long sendTime = System.currentTimeMillis();
            socket.send(requestPacket);
            byte[] buffer = new byte[128];
            DatagramPacket responsePacket = new DatagramPacket(buffer, buffer.length);
            try {
                long elapsed = 0L;
                long receiveStart = System.currentTimeMillis();
                // The loop bounds the total wait to about 3 s across replies that do not match. A
                // receive that hits the socket timeout throws SocketTimeoutException, which is not
                // a SocketException, so it leaves through the outer catch with cost 0.
                for (; elapsed < 3000L; elapsed = System.currentTimeMillis() - receiveStart) {
                    socket.receive(responsePacket);
                    byte[] data = responsePacket.getData();
                    // Reassembles the little-endian header. Masking with 0xff stops sign extension
                    // of bytes above 127.
                    int receivedSequence = data[0] & 0xff | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 24;
                    String back = new String(buffer, 4, body.length);
                    Logger.log("send head is " + GSDKSystem.pingSequence + " receive head is " + receivedSequence + " back is " + back);
                    if (GSDKSystem.pingSequence == receivedSequence && back.equals("")) {
                        // Timing starts before send, so the cost covers both send and receive.
                        cost = System.currentTimeMillis() - sendTime;
                        GSDKSystem.lastPingSucceeded = true;
                        break;
                    }
                }
            }
            catch (SocketException socketException) {
                socketException.printStackTrace();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        finally {
            // The socket is closed on every path, including failed lookup of the host.
            if (socket != null)
                socket.close();
        }
        // Returns 0 unless a matching reply arrived.
        return cost;
    }
}
