/*
 * Holds one stream address, read only; with no setter it is filled by reflection or stays null.
 */
package com.synero.module.mastershow.bean;

/**
 * The anchor seat of a room detail; pull_stream is the address the player opens.
 */
public class SeatBean {

    private String pull_stream;

    public String getPull_stream() {
        return pull_stream;
    }
}
