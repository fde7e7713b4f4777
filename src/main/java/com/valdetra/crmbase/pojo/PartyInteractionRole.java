/*
 * Carries one party interaction role: its own id, the party role it belongs to, the business
 * interaction specification it applies to, and the business interactions attached to it. It is a
 * plain holder with no logic.
 */
package com.valdetra.crmbase.pojo;

import java.util.List;

public class PartyInteractionRole {
    private long id;
    /**
     * Related ids are primitive longs, so an unset one reads as 0 rather than null.
     */
    private long partyRoleId;
    private long businessInteractionSpecificationId;
    /**
     * Null until set, and the setter keeps the given list reference.
     */
    private List<BusinessInteraction> businessInteractionList;

    public long getId() {
        return id;
    }

    public long getPartyRoleId() {
        return partyRoleId;
    }

    public long getBusinessInteractionSpecificationId() {
        return businessInteractionSpecificationId;
    }

    public List<BusinessInteraction> getBusinessInteractionList() {
        return businessInteractionList;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPartyRoleId(long partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setBusinessInteractionSpecificationId(long businessInteractionSpecificationId) {
        this.businessInteractionSpecificationId = businessInteractionSpecificationId;
    }

    public void setBusinessInteractionList(List<BusinessInteraction> businessInteractionList) {
        this.businessInteractionList = businessInteractionList;
    }
}
