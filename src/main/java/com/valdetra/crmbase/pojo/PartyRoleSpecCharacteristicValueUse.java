/*
 * Carries one value record through chained setters, each returning this so a caller can build the
 * record in one expression. Every setter except setDefault stores its argument exactly as given,
 * with no checks. The two long ids link the record to a characteristic use and a characteristic
 * value, and either id is 0 until its setter runs.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;

/**
 * Fluent holder for a value as used by a party role characteristic use. The range bounds are named
 * valueFrom and valueTo here, not value_from and value_to.
 */
public class PartyRoleSpecCharacteristicValueUse {
    private long id;
    /**
     * Dates are kept by reference, not copied, so changing the Date after passing it to a setter
     * also changes this record's validity.
     */
    private Date validFrom;
    private Date validTo;
    private String value;
    /**
     * Primitive, so it reads false until set. The getter isDefault and the setter setDefault form
     * the boolean property pair that JavaBeans naming expects.
     */
    private boolean isDefault;
    private long partyRoleCharacteristicUseId;
    private long partyRoleCharacteristicValueId;
    /**
     * Both bounds are held as text, so nothing here compares them. A valueFrom above valueTo is
     * stored as given.
     */
    private String valueFrom;
    private String valueTo;

    public long getId() {
        return id;
    }

    public PartyRoleSpecCharacteristicValueUse setId(long id) {
        this.id = id;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public PartyRoleSpecCharacteristicValueUse setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public PartyRoleSpecCharacteristicValueUse setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public String getValue() {
        return value;
    }

    public PartyRoleSpecCharacteristicValueUse setValue(String value) {
        this.value = value;
        return this;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Takes a Boolean so that a null from a nullable source maps to false instead of throwing on
     * unboxing. For example, setDefault(null) makes isDefault() return false, and
     * setDefault(Boolean.TRUE) makes it return true.
     */
    public PartyRoleSpecCharacteristicValueUse setDefault(Boolean aDefault) {
        isDefault = (aDefault != null) ? aDefault.booleanValue() : false;
        return this;
    }

    public long getPartyRoleCharacteristicUseId() {
        return partyRoleCharacteristicUseId;
    }

    public PartyRoleSpecCharacteristicValueUse setPartyRoleCharacteristicUseId(long partyRoleCharacteristicUseId) {
        this.partyRoleCharacteristicUseId = partyRoleCharacteristicUseId;
        return this;
    }

    public long getPartyRoleCharacteristicValueId() {
        return partyRoleCharacteristicValueId;
    }

    public PartyRoleSpecCharacteristicValueUse setPartyRoleCharacteristicValueId(long partyRoleCharacteristicValueId) {
        this.partyRoleCharacteristicValueId = partyRoleCharacteristicValueId;
        return this;
    }

    public String getValueFrom() {
        return valueFrom;
    }

    public PartyRoleSpecCharacteristicValueUse setValueFrom(String valueFrom) {
        this.valueFrom = valueFrom;
        return this;
    }

    public String getValueTo() {
        return valueTo;
    }

    public PartyRoleSpecCharacteristicValueUse setValueTo(String valueTo) {
        this.valueTo = valueTo;
        return this;
    }
}
