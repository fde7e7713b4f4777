/*
 * Plain mutable holder for one postal address and the party roles linked to it, read and written
 * through getters and setters that check nothing.
 */
package com.valdetra.crmbase.pojo;

import java.util.List;

/**
 * A postal address. An id of 0 marks a new address; partyRoleId is the role it is added to, and
 * partyRoleIds lists the roles that hold it.
 */
public class Address {

    private long id;
    private long partyRoleId;
    /**
     * Stays null until set; the setter keeps the caller's list itself, so later changes to that
     * list show through getPartyRoleIds.
     */
    private List<Long> partyRoleIds;
    private String address;
    private String city;
    private String state;
    /**
     * Kept as text, so a code such as 01234 keeps its leading zero; no format is checked for state
     * or zip code.
     */
    private String zipCode;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
