/*
 * One label row on the group choosing screen. id and name come from the server, while isSeclect is
 * local state that starts false.
 */
package com.synero.module.personal.bean;

/**
 * One selectable label (group) of v4/groups.
 */
public class GroupSelectBean {

    private String id;
    private String name;
    /** local: selected on the label screen */
    public boolean isSeclect;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
