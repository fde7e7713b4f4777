package com.valdetra.crmbase.pojo;

/**
 * Fluent holder for a party role specification. The id reads as 0 until set.
 */
public class PartyRoleSpecification {
    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public PartyRoleSpecification setId(long id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PartyRoleSpecification setTitle(String title) {
        this.title = title;
        return this;
    }
}
