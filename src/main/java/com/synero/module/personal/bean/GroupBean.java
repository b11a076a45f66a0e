package com.synero.module.personal.bean;

/**
 * One group the user follows (v4/groups/relation). No screen in the tree reads its fields yet.
 */
public class GroupBean {
}
