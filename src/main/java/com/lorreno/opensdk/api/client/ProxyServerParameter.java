/*
 * Mutable holder for a proxy server's host, port, protocol and keep-alive flag. Host and Protocol
 * stay null and Port stays 0 until set, while KeepAlive starts at 1. toString labels the output
 * "SeverParameter".
 */
package com.lorreno.opensdk.api.client;

public final class ProxyServerParameter{
    private String Host;

    private int Port;

    private String Protocol;

    /**
     * Starts at 1 and changes only when setKeepAlive is called.
     */
    private int KeepAlive = 1;

    public String getHost() {
        return Host;
    }

    public int getKeepAlive() {
        return KeepAlive;
    }

    public int getPort() {
        return Port;
    }

    public String getProtocol() {
        return Protocol;
    }

    public void setHost(String host) {
       Host = host;
    }

    public void setKeepAlive(int keepAlive) {
        KeepAlive = keepAlive;
    }

    public void setPort(int port) {
       Port = port;
    }

    public void setProtocol(String protocol) {
        Protocol = protocol;
    }

    @Override
    public String toString() {
        return "SeverParameter{" +
                "Host='" + Host + '\'' +
                ", Port=" + Port +
                ", Protocol=" + Protocol +
                ", KeepAlive=" + KeepAlive +
                '}';
    }
}
