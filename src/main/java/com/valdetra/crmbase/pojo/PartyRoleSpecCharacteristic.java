/*
 * Fluent holder for a characteristic that party role specifications can use, with its cardinality,
 * flags, validity period, value type and list of allowed values. Flag and cardinality setters take
 * boxed types and map null to false or 0 before storing, while the other setters store what they
 * get. The value type appears twice, as an id and as a ValueType object; the two are set apart, so
 * nothing keeps them matching.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;
import java.util.List;

/**
 * Fluent holder for a party role specification characteristic. The boxed setters turn null into
 * false or 0, so the primitive getters never return null.
 */
public class PartyRoleSpecCharacteristic {
    private long id;
    private String name;
    private boolean isConfigurable;
    /**
     * A null bound becomes 0, and no check keeps min at or below max: setMinCardinality(2) then
     * setMaxCardinality(null) leaves min 2 and max 0.
     */
    private int minCardinality;
    private int maxCardinality;
    private String description;
    private boolean unique;
    private boolean extensible;
    /**
     * Validity dates are stored by reference and may be null; their order is not checked.
     */
    private Date validFrom;
    private Date validTo;
    private long valueTypeId;
    private ValueType valueType;
    /**
     * Null until set; each value object carries its own partyRoleSpecCharacteristicId, which
     * nothing here checks against this id.
     */
    private List<PartyRoleSpecCharacteristicValue> partyRoleSpecCharacteristicValues;

    public long getId() {
        return id;
    }

    public PartyRoleSpecCharacteristic setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public PartyRoleSpecCharacteristic setName(String name) {
        this.name = name;
        return this;
    }

    public boolean isConfigurable() {
        return isConfigurable;
    }

    public PartyRoleSpecCharacteristic setConfigurable(Boolean configurable) {
        // Unboxes only when non-null, so passing null gives false instead of a
        // NullPointerException.
        isConfigurable = (configurable != null) ? configurable.booleanValue() : false;
        return this;
    }

    public int getMinCardinality() {
        return minCardinality;
    }

    public PartyRoleSpecCharacteristic setMinCardinality(Integer minCardinality) {
        this.minCardinality = (minCardinality != null) ? minCardinality.intValue() : 0;
        return this;
    }

    public int getMaxCardinality() {
        return maxCardinality;
    }

    public PartyRoleSpecCharacteristic setMaxCardinality(Integer maxCardinality) {
        // Same null rule as the minimum: setMaxCardinality(null) stores 0, so a stored 0 cannot
        // show whether the maximum was 0 or missing.
        this.maxCardinality = (maxCardinality != null) ? maxCardinality.intValue() : 0;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public PartyRoleSpecCharacteristic setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean isUnique() {
        return unique;
    }

    public PartyRoleSpecCharacteristic setUnique(Boolean unique) {
        this.unique = (unique != null) ? unique.booleanValue() : false;
        return this;
    }

    public boolean isExtensible() {
        return extensible;
    }

    public PartyRoleSpecCharacteristic setExtensible(Boolean extensible) {
        this.extensible = (extensible != null) ? extensible.booleanValue() : false;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public PartyRoleSpecCharacteristic setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public PartyRoleSpecCharacteristic setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public long getValueTypeId() {
        return valueTypeId;
    }

    /**
     * A null id is stored as 0, so 0 also has to be read as "no value type".
     */
    public PartyRoleSpecCharacteristic setValueTypeId(Long valueTypeId) {
        this.valueTypeId = valueTypeId != null ? valueTypeId.longValue() : 0;
        return this;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public PartyRoleSpecCharacteristic setValueType(ValueType valueType) {
        this.valueType = valueType;
        return this;
    }

    public List<PartyRoleSpecCharacteristicValue> getPartyRoleSpecCharacteristicValues() {
        return partyRoleSpecCharacteristicValues;
    }

    /**
     * Stores the list reference itself, so later additions to the caller's list show up here.
     */
    public PartyRoleSpecCharacteristic setPartyRoleSpecCharacteristicValues(List<PartyRoleSpecCharacteristicValue> partyRoleSpecCharacteristicValues) {
        this.partyRoleSpecCharacteristicValues = partyRoleSpecCharacteristicValues;
        return this;
    }
}
