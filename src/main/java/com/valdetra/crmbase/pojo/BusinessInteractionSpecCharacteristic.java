/*
 * Data holder that describes a characteristic a business interaction specification can carry: its
 * name, cardinality bounds, flags, validity window, value type and allowed values, plus the ids of
 * related specification types. Every setter returns this so calls chain. The setters that take a
 * boxed Boolean, Integer or Long map null to false or 0, so nullable inputs can be passed straight
 * in and the getters never return null for those fields. Lists and objects are stored by
 * reference, so later changes the caller makes to a list show through here.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;
import java.util.List;

public class BusinessInteractionSpecCharacteristic {
    private long id;
    private String name;
    private boolean isConfigurable;
    /**
     * Neither bound is checked against the other, so min may exceed max. Both read 0 when set from
     * null.
     */
    private int minCardinality;
    private int maxCardinality;
    private String description;
    private boolean unique;
    private boolean extensible;
    private Date validFrom;
    private Date validTo;
    /**
     * The value type id and the valueType object are set separately, and changing one does not
     * update the other.
     */
    private long valueTypeId;
    private ValueType valueType;
    private List<BusinessInteractionSpecCharacteristicValue> businessInteractionSpecCharacteristicValues;
    /**
     * The field name starts with an upper-case letter, so its setter assigns it without this.
     */
    private List<Long> BusinessInteractionSpecTypeIds;

    public List<Long> getBusinessInteractionSpecTypeIds() {
        return BusinessInteractionSpecTypeIds;
    }

    public BusinessInteractionSpecCharacteristic setBusinessInteractionSpecTypeIds(List<Long> businessInteractionSpecTypeIds) {
        BusinessInteractionSpecTypeIds = businessInteractionSpecTypeIds;
        return this;
    }


    public long getId() {
        return id;
    }

    public BusinessInteractionSpecCharacteristic setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public BusinessInteractionSpecCharacteristic setName(String name) {
        this.name = name;
        return this;
    }

    public boolean isConfigurable() {
        return isConfigurable;
    }

    /**
     * A null argument becomes false, so setConfigurable(null) leaves isConfigurable() returning
     * false.
     */
    public BusinessInteractionSpecCharacteristic setConfigurable(Boolean configurable) {
        isConfigurable = (configurable != null) ? configurable.booleanValue() : false;
        return this;
    }

    public int getMinCardinality() {
        return minCardinality;
    }

    public BusinessInteractionSpecCharacteristic setMinCardinality(Integer minCardinality) {
        // Unboxes when non-null, otherwise stores 0. For example, setMinCardinality(3) stores 3
        // and setMinCardinality(null) stores 0.
        this.minCardinality = (minCardinality != null) ? minCardinality.intValue() : 0;
        return this;
    }

    public int getMaxCardinality() {
        return maxCardinality;
    }

    public BusinessInteractionSpecCharacteristic setMaxCardinality(Integer maxCardinality) {
        this.maxCardinality = (maxCardinality != null) ? maxCardinality.intValue() : 0;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BusinessInteractionSpecCharacteristic setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean isUnique() {
        return unique;
    }

    public BusinessInteractionSpecCharacteristic setUnique(Boolean unique) {
        this.unique = (unique != null) ? unique.booleanValue() : false;
        return this;
    }

    public boolean isExtensible() {
        return extensible;
    }

    public BusinessInteractionSpecCharacteristic setExtensible(Boolean extensible) {
        this.extensible = (extensible != null) ? extensible.booleanValue() : false;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public BusinessInteractionSpecCharacteristic setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public BusinessInteractionSpecCharacteristic setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public long getValueTypeId() {
        return valueTypeId;
    }

    public BusinessInteractionSpecCharacteristic setValueTypeId(Long valueTypeId) {
        // A null id becomes 0L, which makes "unset" indistinguishable from an id of 0.
        this.valueTypeId = valueTypeId != null ? valueTypeId.longValue() : 0;
        return this;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public BusinessInteractionSpecCharacteristic setValueType(ValueType valueType) {
        this.valueType = valueType;
        return this;
    }

    public List<BusinessInteractionSpecCharacteristicValue> getBusinessInteractionSpecCharacteristicValues() {
        return businessInteractionSpecCharacteristicValues;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public BusinessInteractionSpecCharacteristic setBusinessInteractionSpecCharacteristicValues(List<BusinessInteractionSpecCharacteristicValue> businessInteractionSpecCharacteristicValues) {
        this.businessInteractionSpecCharacteristicValues = businessInteractionSpecCharacteristicValues;
        return this;
    }

}
