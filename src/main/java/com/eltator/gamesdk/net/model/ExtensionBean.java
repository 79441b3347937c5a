/*
 * Pairs a channel id with an extra string; both are fixed at construction and only read
 * afterwards.
 */
package com.eltator.gamesdk.net.model;

public class ExtensionBean {
    private final int channelId;
    private final String extra;

    public ExtensionBean(int channelId, String extra) {
        this.channelId = channelId;
        this.extra = extra;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getExtra() {
        return extra;
    }
}
