package com.valdetra.crmbase.pojo;

import java.util.List;

/**
 * An email address. An id of 0 marks a new email; partyRoleId is the role it is added to, and
 * partyRoleIds lists the roles that hold it.
 */
public class Email {

    private long id;
    private long partyRoleId;
    private List<Long> partyRoleIds;
    private String email;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(long partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public List<Long> getPartyRoleIds() {
        return partyRoleIds;
    }

    public void setPartyRoleIds(List<Long> partyRoleIds) {
        this.partyRoleIds = partyRoleIds;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
