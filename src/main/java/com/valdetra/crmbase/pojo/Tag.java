/*
 * Pairs a tag's text with its id; fromEntity copies both from a TagEntity into a new instance
 * through the chained setters.
 */
package com.valdetra.crmbase.pojo;

import com.valdetra.crmbase.entity.TagEntity;

/**
 * A free-text tag with its id.
 */
public class Tag {

    private long id;
    private String tag;

    /**
     * Reads only getId and getTag, and throws NullPointerException when given null.
     */
    public static Tag fromEntity(TagEntity tagEntity) {
        return new Tag().setId(tagEntity.getId()).setTag(tagEntity.getTag());
    }

    public long getId() {
        return id;
    }

    public Tag setId(long id) {
        this.id = id;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public Tag setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
