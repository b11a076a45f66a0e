/*
 * Bean for a click event; its snake_case field names become the JSON keys when an instance is
 * wrapped in StatisticsJsonBody.
 */
package com.app.statistics.bean;

/**
 * app 统计点击事件参数
 */
public class AppEventAttribute {
    /**
     * All fields are strings, including pos_index, so an index is passed as text such as "3".
     */
    private String event_id; // 事件id
    private String event_detail; // 事件描述
    private String obj_id; // 	点击对象id
    private String pos_index; // 点击位置序号
    private String obj_name; // 	点击位置描述
    private String ext_data; // 事件附加数据

    /**
     * 点击事件
     *
     * @param event_id     事件id
     * @param event_detail 事件描述
     * @param obj_id       点击对象id
     * @param obj_name     点击位置描述
     * @param pos_index    点击位置序号
     */
    public AppEventAttribute(String event_id, String event_detail, String obj_id, String obj_name, String pos_index) {
        // Parameters put obj_name before pos_index, unlike the field order, so callers pass the
        // name fourth and the index fifth. ext_data is not set here and stays null until
        // setExt_data is called.
        this.event_id = event_id;
        this.event_detail = event_detail;
        this.obj_id = obj_id;
        this.pos_index = pos_index;
        this.obj_name = obj_name;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_detail() {
        return event_detail;
    }

    public void setEvent_detail(String event_detail) {
        this.event_detail = event_detail;
    }

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getObj_name() {
        return obj_name;
    }

    public void setObj_name(String obj_name) {
        this.obj_name = obj_name;
    }

    public String getPos_index() {
        return pos_index;
    }

    public void setPos_index(String pos_index) {
        this.pos_index = pos_index;
    }

    public String getExt_data() {
        return ext_data;
    }

    public void setExt_data(String ext_data) {
        this.ext_data = ext_data;
    }
}
