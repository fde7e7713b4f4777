/*
 * Carries one business interaction as a fluent bean: every setter returns the same instance, so
 * calls can be chained in any order to fill it. Nothing is validated or derived, and each getter
 * returns exactly what was last set.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;
import java.util.List;

/**
 * Fluent holder for one business interaction of a specification. partyRoleIds holds the ids of
 * the party roles taking part in it, and stays null until set.
 */
public class BusinessInteraction {
    /**
     * Primitive, so it reads 0 until set rather than null.
     */
    private long id;
    private String name;
    private String description;
    /**
     * Date is mutable and stored by reference, so changing the passed Date later also changes what
     * getDate returns.
     */
    private Date date;
    /**
     * Links to the owning specification by id only; reads 0 until set.
     */
    private long businessInteractionSpecificationId;
    private List<Long> partyRoleIds;

    public long getId() {
        return id;
    }

    public BusinessInteraction setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public BusinessInteraction setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BusinessInteraction setDescription(String description) {
        this.description = description;
        return this;
    }

    public Date getDate() {
        return date;
    }

    public BusinessInteraction setDate(Date date) {
        this.date = date;
        return this;
    }

    public long getBusinessInteractionSpecificationId() {
        return businessInteractionSpecificationId;
    }

    public BusinessInteraction setBusinessInteractionSpecificationId(long businessInteractionSpecificationId) {
        this.businessInteractionSpecificationId = businessInteractionSpecificationId;
        return this;
    }

    public List<Long> getPartyRoleIds() {
        return partyRoleIds;
    }

    public BusinessInteraction setPartyRoleIds(List<Long> partyRoleIds) {
        this.partyRoleIds = partyRoleIds;
        return this;
    }
}
