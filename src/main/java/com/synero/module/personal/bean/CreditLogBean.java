/*
 * One credit log row: three server fields read through getters, plus timeBean, which has no
 * setter, so the list screen fills the object returned by getTimeBean instead of replacing it.
 * scores stays text and must be parsed before any arithmetic.
 */
package com.synero.module.personal.bean;

/**
 * One credit log entry (v4/credit/details/page).
 */
public class CreditLogBean {

    /** "yyyy-MM-dd ..." */
    private String create_at;
    private String event_note;
    /** signed integer text, e.g. "5" or "-3" */
    private String scores;
    /** local month header, filled by the list screen; never null */
    private CreditLogMonthBean timeBean = new CreditLogMonthBean();

    public String getCreate_at() {
        return create_at;
    }

    public String getEvent_note() {
        return event_note;
    }

    public String getScores() {
        return scores;
    }

    public CreditLogMonthBean getTimeBean() {
        return timeBean;
    }
}
