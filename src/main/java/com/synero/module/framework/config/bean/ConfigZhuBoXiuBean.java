/*
 * The port stays text, so a caller must parse it: Integer.parseInt("8080") gives 8080, while a
 * null or non-numeric port throws there.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * Anchor show section of the remote configuration: host and port (as text) of the room socket.
 */
public class ConfigZhuBoXiuBean implements Serializable {

    private String zhuboxiu_host;
    private String zhuboxiu_port;

    public String getZhuboxiu_host() {
        return zhuboxiu_host;
    }

    public String getZhuboxiu_port() {
        return zhuboxiu_port;
    }
}
