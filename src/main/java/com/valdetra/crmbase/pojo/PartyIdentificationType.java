package com.valdetra.crmbase.pojo;

/**
 * A kind of party identification: an id and a title.
 */
public class PartyIdentificationType {

    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
