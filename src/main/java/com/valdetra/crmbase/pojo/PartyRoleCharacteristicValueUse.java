/*
 * Fluent holder that ties a party role to a characteristic use of its specification and to an
 * allowed value, with a validity period. Setters return this and store their arguments unchanged.
 * The three link ids are plain longs, not object references, so this holder carries no linked
 * objects.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;

/**
 * Fluent holder for a value a party role holds for one characteristic use of its specification.
 * Ids are primitive longs, so an unset id reads as 0.
 */
public class PartyRoleCharacteristicValueUse {
    private long id;
    /**
     * Dates are kept by reference, and nothing here checks that validFrom comes before validTo;
     * either may be null.
     */
    private Date validFrom;
    private Date validTo;
    /**
     * Free text kept beside the value id; both can be set, and nothing here ties one to the other.
     */
    private String value;
    private long partyRoleId;
    private long partyRoleSpecCharUseId;
    /**
     * An unset id and an id of 0 read the same here.
     */
    private long partyRoleSpecCharValueId;

    public long getId() {
        return id;
    }

    public PartyRoleCharacteristicValueUse setId(long id) {
        this.id = id;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public PartyRoleCharacteristicValueUse setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public PartyRoleCharacteristicValueUse setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public String getValue() {
        return value;
    }

    public PartyRoleCharacteristicValueUse setValue(String value) {
        this.value = value;
        return this;
    }

    public long getPartyRoleId() {
        return partyRoleId;
    }

    public PartyRoleCharacteristicValueUse setPartyRoleId(long partyRoleId) {
        this.partyRoleId = partyRoleId;
        return this;
    }

    public long getPartyRoleSpecCharUseId() {
        return partyRoleSpecCharUseId;
    }

    public PartyRoleCharacteristicValueUse setPartyRoleSpecCharUseId(long partyRoleSpecCharUseId) {
        this.partyRoleSpecCharUseId = partyRoleSpecCharUseId;
        return this;
    }

    public long getPartyRoleSpecCharValueId() {
        return partyRoleSpecCharValueId;
    }

    public PartyRoleCharacteristicValueUse setPartyRoleSpecCharValueId(long partyRoleSpecCharValueId) {
        this.partyRoleSpecCharValueId = partyRoleSpecCharValueId;
        return this;
    }
}
