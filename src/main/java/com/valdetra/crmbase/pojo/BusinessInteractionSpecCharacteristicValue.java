/*
 * Data holder for one allowed value of a specification characteristic. The value is either a
 * single string or a range given by value_from and value_to with a range_interval. It also carries
 * a default flag, a validity window, the id of its characteristic and a unit of measure as both an
 * id and an object. Every setter returns this so calls chain.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;

public class BusinessInteractionSpecCharacteristicValue {
    private long id;
    private String value;
    /**
     * A boxed Boolean stored as passed, so it can be null.
     * BusinessInteractionSpecCharacteristicValueUse instead turns null into false.
     */
    private Boolean defaultValue;
    /**
     * The underscored names carry into the accessors, such as getValue_from. The range fields are
     * plain strings with no parsing or ordering check.
     */
    private String value_from;
    private String value_to;
    private String range_interval;
    private Date validFrom;
    private Date validTo;
    private long businessInteractionSpecCharacteristicId;
    /**
     * The unit id and the unit object are independent, and setting one does not fill in the other.
     */
    private long unitOfMeasureId;
    private UnitOfMeasure unitOfMeasure;

    public long getId() {
        return id;
    }

    public BusinessInteractionSpecCharacteristicValue setId(long id) {
        this.id = id;
        return this;
    }

    public String getValue() {
        return value;
    }

    public BusinessInteractionSpecCharacteristicValue setValue(String value) {
        this.value = value;
        return this;
    }

    public Boolean getDefaultValue() {
        return defaultValue;
    }

    /**
     * No null mapping is done here, so getDefaultValue() can return null.
     */
    public BusinessInteractionSpecCharacteristicValue setDefaultValue(Boolean defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public String getValue_from() {
        return value_from;
    }

    public BusinessInteractionSpecCharacteristicValue setValue_from(String value_from) {
        this.value_from = value_from;
        return this;
    }

    public String getValue_to() {
        return value_to;
    }

    public BusinessInteractionSpecCharacteristicValue setValue_to(String value_to) {
        this.value_to = value_to;
        return this;
    }

    public String getRange_interval() {
        return range_interval;
    }

    public BusinessInteractionSpecCharacteristicValue setRange_interval(String range_interval) {
        this.range_interval = range_interval;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public BusinessInteractionSpecCharacteristicValue setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public BusinessInteractionSpecCharacteristicValue setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public long getBusinessInteractionSpecCharacteristicId() {
        return businessInteractionSpecCharacteristicId;
    }

    public BusinessInteractionSpecCharacteristicValue setBusinessInteractionSpecCharacteristicId(long businessInteractionSpecCharacteristicId) {
        this.businessInteractionSpecCharacteristicId = businessInteractionSpecCharacteristicId;
        return this;
    }

    public long getUnitOfMeasureId() {
        return unitOfMeasureId;
    }

    /**
     * Takes a primitive long, so the id reads 0 when unset and a null Long fails on unboxing.
     */
    public BusinessInteractionSpecCharacteristicValue setUnitOfMeasureId(long unitOfMeasureId) {
        this.unitOfMeasureId = unitOfMeasureId;
        return this;
    }

    public UnitOfMeasure getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public BusinessInteractionSpecCharacteristicValue setUnitOfMeasure(UnitOfMeasure unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
        return this;
    }
}
