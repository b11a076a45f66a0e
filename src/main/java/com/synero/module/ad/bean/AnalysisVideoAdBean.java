package com.synero.module.ad.bean;

import java.io.Serializable;

/**
 * Reply of the video ad request. Nothing in the tree calls that request or reads its fields.
 */
public class AnalysisVideoAdBean implements Serializable {
}
