/*
 * Fluent holder for one allowed value of a party role specification characteristic; setters return
 * this and store their arguments unchanged. Nothing here decides between a single value and a
 * range: value, value_from, value_to and range_interval can all be set at once. The unit appears
 * both as an id and as a UnitOfMeasure object, set separately and never synced here.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;

/**
 * Fluent holder for one allowed value of a party role specification characteristic, either a
 * single value or a from/to range. The unit id is 0 when unset.
 */
public class PartyRoleSpecCharacteristicValue {
    private long id;
    private String value;
    /**
     * Boxed Boolean, unlike the primitive flags in the other holders, so it can be null as well as
     * true or false; code that reads it must handle null before unboxing.
     */
    private Boolean defaultValue;
    /**
     * Range bounds and interval are text, so no numeric order between value_from and value_to is
     * checked.
     */
    private String value_from;
    private String value_to;
    private String range_interval;
    /**
     * Validity dates are held by reference and may be null.
     */
    private Date validFrom;
    private Date validTo;
    /**
     * Primitive id of the owning characteristic; reads 0 until set.
     */
    private long partyRoleSpecCharacteristicId;
    private long unitOfMeasureId;
    private UnitOfMeasure unitOfMeasure;

    public long getId() {
        return id;
    }

    public PartyRoleSpecCharacteristicValue setId(long id) {
        this.id = id;
        return this;
    }

    public String getValue() {
        return value;
    }

    public PartyRoleSpecCharacteristicValue setValue(String value) {
        this.value = value;
        return this;
    }

    public Boolean getDefaultValue() {
        return defaultValue;
    }

    public PartyRoleSpecCharacteristicValue setDefaultValue(Boolean defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public String getValue_from() {
        return value_from;
    }

    public PartyRoleSpecCharacteristicValue setValue_from(String value_from) {
        this.value_from = value_from;
        return this;
    }

    public String getValue_to() {
        return value_to;
    }

    public PartyRoleSpecCharacteristicValue setValue_to(String value_to) {
        this.value_to = value_to;
        return this;
    }

    public String getRange_interval() {
        return range_interval;
    }

    public PartyRoleSpecCharacteristicValue setRange_interval(String range_interval) {
        this.range_interval = range_interval;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public PartyRoleSpecCharacteristicValue setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public PartyRoleSpecCharacteristicValue setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public long getPartyRoleSpecCharacteristicId() {
        return partyRoleSpecCharacteristicId;
    }

    public PartyRoleSpecCharacteristicValue setPartyRoleSpecCharacteristicId(long partyRoleSpecCharacteristicId) {
        this.partyRoleSpecCharacteristicId = partyRoleSpecCharacteristicId;
        return this;
    }

    public long getUnitOfMeasureId() {
        return unitOfMeasureId;
    }

    /**
     * Takes a primitive long, so a null Long passed in fails on unboxing before this setter runs.
     */
    public PartyRoleSpecCharacteristicValue setUnitOfMeasureId(long unitOfMeasureId) {
        this.unitOfMeasureId = unitOfMeasureId;
        return this;
    }

    public UnitOfMeasure getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public PartyRoleSpecCharacteristicValue setUnitOfMeasure(UnitOfMeasure unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
        return this;
    }
}
