/*
 * Reports how one play connected: a request id, the IP, and the local and remote ports, under the
 * play's context. All values are immutable after construction.
 */
package com.lorreno.opensdk.base.event;

public class ConnectInfoConfigEvent extends PlayerEvent {
    private final String requestId;
    private final String ip;
    /**
     * Ports are stored as given, without a range check.
     */
    private final int localPort;
    private final int remotePort;

    public ConnectInfoConfigEvent(String context, String requestId, String ip, int localPort, int remotePort) {
        super(context);
        this.requestId = requestId;
        this.ip = ip;
        this.localPort = localPort;
        this.remotePort = remotePort;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getIp() {
        return ip;
    }

    public int getLocalPort() {
        return localPort;
    }

    public int getRemotePort() {
        return remotePort;
    }
}
