/*
 * Fluent holder for a distribution channel; each setter returns this, so all three fields can be
 * set in one chained expression.
 */
package com.valdetra.crmbase.pojo;

/**
 * A distribution channel: id, name and key.
 */
public class DistributionChannel {

    private long id;
    private String name;
    /**
     * Free text; nothing here makes it unique or non-null.
     */
    private String key;

    public long getId() {
        return id;
    }

    public DistributionChannel setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public DistributionChannel setName(String name) {
        this.name = name;
        return this;
    }

    public String getKey() {
        return key;
    }

    public DistributionChannel setKey(String key) {
        this.key = key;
        return this;
    }
}
