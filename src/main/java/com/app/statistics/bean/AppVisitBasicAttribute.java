/*
 * Base visit bean holding page timing, the previous visit_id and the page object. getView_time()
 * and getCode() derive their values from other fields each time they are called.
 */
package com.app.statistics.bean;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

/**
 * 浏览记录参数
 */
public class AppVisitBasicAttribute {

    private String id = "";
    private int code;
    private String view_time = "";  //页面浏览时长
    private String in_time = ""; // 页面进入时间
    private String out_time = ""; // 页面离开时间
    private String from_visit_id = ""; // 上一跳记录 visit_id
    /**
     * Starts as a plain Object, which is neither a Fragment nor an Activity, so getCode() keeps 0
     * until a page is set.
     */
    private Object object = new Object();// 页面对象

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom_visit_id() {
        return from_visit_id;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setFrom_visit_id(String from_visit_id) {
        this.from_visit_id = from_visit_id;
    }

    public String getView_time() {
        // When both times are set, the stored view_time is overwritten: in_time "100" and out_time
        // "160" give "60". Both must be decimal integers, or Long.parseLong throws.
        if (!TextUtils.isEmpty(in_time) && !TextUtils.isEmpty(out_time)) {
            view_time = String.valueOf(Long.parseLong(out_time) - Long.parseLong(in_time));
        }
        return view_time;
    }

    public void setView_time(String view_time) {
        this.view_time = view_time;
    }

    public String getIn_time() {
        return in_time;
    }

    public void setIn_time(String in_time) {
        this.in_time = in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public int getCode() {
        try {
            // Computed only while code is 0, then kept. A Fragment uses its view's hash. An
            // exception, such as from a null view, is caught and leaves code at 0, so a later call
            // tries again.
            if (code == 0 && object != null) {
                if (object instanceof Fragment) {
                    code = ((Fragment) object).getView().hashCode();
                } else if (object instanceof Activity) {
                    code = object.hashCode();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
