/*
 * Plain bean that links one identification value to a party and to its identification type by ids
 * only, with no object references.
 */
package com.valdetra.crmbase.pojo;

/**
 * One identification value of a party, with the ids of the party and of its type.
 */
public class PartyIdentification {

    private long id;
    private long partyId;
    /**
     * Both link ids are primitive, so an unset link reads 0 rather than null.
     */
    private long partyIdentificationTypeId;
    /**
     * The identification text itself, stored as given with no format check.
     */
    private String value;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPartyId() {
        return partyId;
    }

    public void setPartyId(long partyId) {
        this.partyId = partyId;
    }

    public long getPartyIdentificationTypeId() {
        return partyIdentificationTypeId;
    }

    public void setPartyIdentificationTypeId(long partyIdentificationTypeId) {
        this.partyIdentificationTypeId = partyIdentificationTypeId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
