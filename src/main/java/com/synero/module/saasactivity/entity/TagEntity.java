/*
 * Mutable filter tag. Its setters change the object in place, so every holder of the same instance
 * sees the change; this is why SelectedTagsEntity.getArray returns copies.
 */
package com.synero.module.saasactivity.entity;

/**
 * A filter tag: id is sent as the filter value, index is its position in the filter panel.
 */
public class TagEntity {

    private String id;
    private String name;
    private int index;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
