/*
 * Read-only holder of one setting kept as text; it is never parsed here.
 */
package com.synero.module.mastershow.bean;

/**
 * Player settings; zhuboxiu_auto_play is handed on to replay rooms as text.
 */
public class PlaySettingModel {

    private String zhuboxiu_auto_play;

    public String getZhuboxiu_auto_play() {
        return zhuboxiu_auto_play;
    }
}
