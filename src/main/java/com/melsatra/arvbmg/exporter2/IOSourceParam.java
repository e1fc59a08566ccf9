/*
 * Mutable settings bean for network input with three defaults: a 10000 ms cap on the delay between
 * HTTP reconnect attempts, a TCP transfer timeout of -1 ms, and HTTP reconnect enabled.
 */
package com.melsatra.arvbmg.exporter2;

public class IOSourceParam {
    /**
     * maximum delay between 2 attempts on reconnecting after a disconnection
     */
    private int httpReconnectDelayMaxMs = 10000;

    /**
     * tcp transfer timeout in milliseconds.
     */
    private int tcpTransferTimeoutMs = -1;

    private boolean enableHttpReconnect = true;


    /**
     * Keeps all three field defaults.
     */
    public IOSourceParam() {

    }

    /**
     * Replaces every default at once; values are stored without range checks, so a negative delay
     * or timeout passes through unchanged.
     */
    public IOSourceParam(int httpReconnectDelayMaxMs, int tcpTransferTimeoutMs, boolean enableHttpReconnect) {
        this.httpReconnectDelayMaxMs = httpReconnectDelayMaxMs;
        this.tcpTransferTimeoutMs = tcpTransferTimeoutMs;
        this.enableHttpReconnect = enableHttpReconnect;
    }

    public int getHttpReconnectDelayMaxMs() {
        return httpReconnectDelayMaxMs;
    }

    public void setHttpReconnectDelayMaxMs(int httpReconnectDelayMaxMs) {
        this.httpReconnectDelayMaxMs = httpReconnectDelayMaxMs;
    }

    public int getTcpTransferTimeoutMs() {
        return tcpTransferTimeoutMs;
    }

    public void setTcpTransferTimeoutMs(int tcpTransferTimeoutMs) {
        this.tcpTransferTimeoutMs = tcpTransferTimeoutMs;
    }

    public boolean isEnableHttpReconnect() {
        return enableHttpReconnect;
    }

    public void setEnableHttpReconnect(boolean enableHttpReconnect) {
        this.enableHttpReconnect = enableHttpReconnect;
    }

}
