package com.mob.pushsdk.plugins.model;

/**
 * A message that a channel plug-in hands to the push core.
 */
public class PushMessage {
    private String channel;
    private int channelType;
    private String token;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
