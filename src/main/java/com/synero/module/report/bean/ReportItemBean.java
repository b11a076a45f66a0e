/*
 * Only select can be changed through this class; id and name have getters only, and the reason
 * row's view holder reads select to set its mark.
 */
package com.synero.module.report.bean;

/**
 * A report reason from the bundled reason list. select is local only and marks the chosen reason.
 */
public class ReportItemBean {

    private String id;
    private String name;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
