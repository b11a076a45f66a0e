package com.synero.module.information.model;

import java.io.Serializable;

/**
 * Reply of the news share event. The caller ignores its content.
 */
public class NewShareEventBean implements Serializable {
}
