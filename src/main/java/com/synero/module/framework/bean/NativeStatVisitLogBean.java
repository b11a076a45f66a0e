/*
 * A record built in one constructor call and turned into JSON for the visitlog route, where
 * NativeStatDispatch parses it back into a map of strings for StatisticsUtil.
 */
package com.synero.module.framework.bean;

/**
 * One page visit for the stats service. It travels as JSON in the detail parameter of
 * native://nativestat/?act=visitlog; where a value has a counterpart in the stats SDK's visit
 * record (AppVisitBasicAttribute, AppVisitAttribute) the field has that name. Times are
 * milliseconds as text and the stay time whole seconds, as NativeStatVisitLogRefControl gives them.
 */
public class NativeStatVisitLogBean {

    /** 页面唯一标识 (the page's unique id). */
    private String id;
    /** 组件ID, e.g. "41400". */
    private String app_id;
    /** 进入时间. */
    private String in_time;
    /** 离开时间. */
    private String out_time;
    /** 停留时间. */
    private String view_time;
    /** 上一页地址: the dispatch of the previous page. */
    private String ref_dispatch;
    /** Visit id of the previous record; the callers pass "". */
    private String from_visit_id;
    /** 当前组件对应页编码: the dispatch of this page. */
    private String feed_url;
    /** Id of the object shown, "0" when there is none. */
    private String feed_id;
    /** Page title, e.g. "首页". */
    private String feed_title;
    /** The callers pass "" for this and the four fields after it. */
    private String page_class_name;
    /**
     * The four extension fields are carried unchanged; nothing here reads them.
     */
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;

    /**
     * Fifteen String parameters in field order; because they share one type, a swapped argument
     * still compiles, so callers must follow this order exactly.
     */
    public NativeStatVisitLogBean(String id, String app_id, String in_time, String out_time,
                                  String view_time, String ref_dispatch, String from_visit_id,
                                  String feed_url, String feed_id, String feed_title,
                                  String page_class_name, String ext1, String ext2, String ext3,
                                  String ext4) {
        // Every value is stored as given; nothing here derives view_time from in_time and
        // out_time, so the caller must pass three values that agree.
        this.id = id;
        this.app_id = app_id;
        this.in_time = in_time;
        this.out_time = out_time;
        this.view_time = view_time;
        this.ref_dispatch = ref_dispatch;
        this.from_visit_id = from_visit_id;
        this.feed_url = feed_url;
        this.feed_id = feed_id;
        this.feed_title = feed_title;
        this.page_class_name = page_class_name;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.ext4 = ext4;
    }
}
