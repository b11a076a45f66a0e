/*
 * Keeps the three filter choices. Setters swap in tags picked from the panel, and getArray hands
 * out detached copies for display. The defaults have a null id and index 0.
 */
package com.synero.module.saasactivity.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen state, area and tag filters. A new instance holds three "全部" tags with no id, so
 * the getters never return null before the real tags are loaded.
 */
public class SelectedTagsEntity {

    /**
     * The three defaults are separate objects, so renaming one never changes another.
     */
    private TagEntity stateTag = newTag("全部");
    private TagEntity areaTag = newTag("全部");
    private TagEntity tagTag = newTag("全部");

    public TagEntity getStateTag() {
        return stateTag;
    }

    public void setStateTag(TagEntity stateTag) {
        this.stateTag = stateTag;
    }

    public TagEntity getAreaTag() {
        return areaTag;
    }

    public void setAreaTag(TagEntity areaTag) {
        this.areaTag = areaTag;
    }

    public TagEntity getTagTag() {
        return tagTag;
    }

    public void setTagTag(TagEntity tagTag) {
        this.tagTag = tagTag;
    }

    /**
     * Copies of the state, area and tag filters, in that order. They are copies because the
     * filter row renames its items in place, which must not touch the panel's tag lists.
     */
    public List<TagEntity> getArray() {
        List<TagEntity> array = new ArrayList<>();
        array.add(copy(stateTag));
        array.add(copy(areaTag));
        array.add(copy(tagTag));
        return array;
    }

    /**
     * Builds a tag with only a name; id stays null and index stays 0.
     */
    private static TagEntity newTag(String name) {
        TagEntity tag = new TagEntity();
        tag.setName(name);
        return tag;
    }

    /**
     * Copies all three fields, so a copied default still has a null id and so still sends no
     * filter value.
     */
    private static TagEntity copy(TagEntity tag) {
        TagEntity c = newTag(tag.getName());
        c.setId(tag.getId());
        c.setIndex(tag.getIndex());
        return c;
    }
}
