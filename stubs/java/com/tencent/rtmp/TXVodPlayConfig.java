package com.tencent.rtmp;

/**
 * Stand-in for the Tencent LiteAV SDK's VOD player config, which no served package provides: only
 * the members the app calls. The stand-in player caches nothing, so the values are only kept.
 */
public class TXVodPlayConfig {
    private String cacheFolderPath;
    private int maxCacheItems;

    public void setCacheFolderPath(String path) {
        this.cacheFolderPath = path;
    }

    public void setMaxCacheItems(int count) {
        this.maxCacheItems = count;
    }
}
