/*
 * Read-only channel record: a display name, an icon address, the stream address to play and an
 * image for audio playback.
 */
package com.synero.module.live.bean;

/**
 * 直播频道. type "1" plays as video, anything else as audio over bottom_image.
 */
public class LiveChannelBean {

    private String name;
    private String icon_url;
    private String play_url;
    private String bottom_image;
    /**
     * Kept as text, so the video test is a string comparison with "1", not a numeric one.
     */
    private String type;

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getBottom_image() {
        return bottom_image;
    }

    public String getType() {
        return type;
    }
}
