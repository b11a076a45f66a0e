/*
 * Groups one LiveCollectBean with a list of LiveBean entries in public fields.
 */
package com.synero.module.live.bean;

import java.util.List;

public class LiveItem {

    public LiveCollectBean liveCollectBean;
    public List<LiveBean> liveBeans;
}
