/*
 * Holds the whole filter tag catalogue, grouped as the server sends it. A reader takes the "items"
 * entry of a group's map to get that group's tag list. A group that is absent leaves its map null.
 */
package com.synero.module.saasactivity.entity.DTO;

import com.synero.module.saasactivity.entity.TagEntity;

import java.util.List;
import java.util.Map;

/**
 * All filter tags, in three groups (state, area, tag). Each group is an object whose "items" list
 * holds its tags; the value type makes Gson build TagEntity objects there.
 */
public class TagsDTO {

    private Map<String, List<TagEntity>> state;
    private Map<String, List<TagEntity>> area;
    private Map<String, List<TagEntity>> tag;

    public Map<String, List<TagEntity>> getState() {
        return state;
    }

    public Map<String, List<TagEntity>> getArea() {
        return area;
    }

    public Map<String, List<TagEntity>> getTag() {
        return tag;
    }
}
