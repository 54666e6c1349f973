/*
 * Holds the settings for the remote Office conversion service: its base URL, the worker pool sizes
 * and keep-alive, and the request timeout. PdfServiceImpl reads them once, when it builds its
 * converter, so setter calls made after that do not reach it.
 */
package com.quanovio.utils.documentmaker.config;

public class OfficeServiceConfig {
    private String url = "http://203.0.113.10:9800";

    /**
     * Seconds, like requestTimeout; both are passed on with TimeUnit.SECONDS.
     */
    private int keepAlive = 10;

    private int corePool = 20;

    private int maxPool = 20;

    private int requestTimeout = 10;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public int getCorePool() {
        return corePool;
    }

    public void setCorePool(int corePool) {
        this.corePool = corePool;
    }

    public int getMaxPool() {
        return maxPool;
    }

    public void setMaxPool(int maxPool) {
        this.maxPool = maxPool;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }
}
