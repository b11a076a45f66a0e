/*
 * Holds the one credit-mall setting read here, the activity description text.
 */
package com.synero.module.personal.bean;

/**
 * Credit-mall settings (api/v4/credit-mall/setting).
 */
public class CreditMallNoteBean {

    /** 活动说明 */
    private String jieshao_note;

    public String getJieshao_note() {
        return jieshao_note;
    }
}
