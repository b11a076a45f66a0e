/*
 * All fields are set once through the constructor and have no getters, so the object exists only
 * to be serialized to JSON for the eventlog route.
 */
package com.synero.module.framework.bean;

/**
 * One click event for the stats service. It travels as JSON in the detail parameter of
 * native://nativestat/?act=eventlog; the field names are the keys of the stats SDK's event record
 * (AppEventAttribute), plus app_id.
 */
public class NativeStatEventLogBean {

    /** 组件ID, e.g. "41400". */
    private String app_id;
    /** 事件类型, e.g. "110"; for ad clicks the ad position id. */
    private String event_id;
    /** 颗粒化的类型: the position of the clicked item. */
    private String pos_index;
    /** 颗粒化的id: the id of the clicked object, or "". */
    private String obj_id;
    /** 颗粒化的内容: the title of the clicked object. */
    private String obj_name;
    /** The dispatch link of the clicked object, or "". */
    private String ext_data;

    /**
     * Arguments are stored unchecked; all six are Strings, so callers must keep this exact order,
     * since a swapped pair still compiles.
     */
    public NativeStatEventLogBean(String app_id, String event_id, String pos_index, String obj_id,
                                  String obj_name, String ext_data) {
        this.app_id = app_id;
        this.event_id = event_id;
        this.pos_index = pos_index;
        this.obj_id = obj_id;
        this.obj_name = obj_name;
        this.ext_data = ext_data;
    }
}
