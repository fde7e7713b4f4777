package com.valdetra.crmbase.pojo;

/**
 * A subscriber of products with name, title and the id of its party role. partyRoleId is boxed and
 * stays null for a subscriber without a party role.
 */
public class Subscriber {

    private long id;
    private String name;
    private String title;
    private Long partyRoleId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(Long partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

}
