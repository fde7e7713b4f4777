/*
 * Describes one allowed value of a characteristic: either value alone, or value_from and value_to
 * with range_interval, all held as strings. It also carries validity dates, the owning
 * characteristic id and a unit. Setters assign and return this for chaining with no conversion, so
 * no null is mapped to a default here. The underscore accessor names mirror the field names as
 * they stand.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;

/**
 * Fluent holder for one allowed value of a product spec characteristic, either a single value or
 * a from/to range.
 */
public class ProductSpecCharacteristicValue {
    private long id;
    private String value;
    /**
     * Boxed, so null is kept.
     */
    private Boolean defaultValue;
    /**
     * The range bounds are strings, so any ordering or numeric meaning is left to whoever reads
     * them. Nothing here checks that value_from comes before value_to.
     */
    private String value_from;
    private String value_to;
    private String range_interval;
    private Date validFrom;
    private Date validTo;
    /**
     * Primitive, so an unset owning characteristic reads as 0.
     */
    private long productCharacteristicId;
    /**
     * unitOfMeasureId is what adds read (0 leaves the unit unset); unitOfMeasure is what reads
     * fill. Nothing keeps them in step.
     */
    private long unitOfMeasureId;
    private UnitOfMeasure unitOfMeasure;

    public long getId() {
        return id;
    }

    public ProductSpecCharacteristicValue setId(long id) {
        this.id = id;
        return this;
    }

    public String getValue() {
        return value;
    }

    public ProductSpecCharacteristicValue setValue(String value) {
        this.value = value;
        return this;
    }

    public Boolean getDefaultValue() {
        return defaultValue;
    }

    public ProductSpecCharacteristicValue setDefaultValue(Boolean defaultValue) {
        // Null is stored as null, so getDefaultValue can return null and callers unboxing it must
        // check first.
        this.defaultValue = defaultValue;
        return this;
    }

    public String getValue_from() {
        return value_from;
    }

    public ProductSpecCharacteristicValue setValue_from(String value_from) {
        this.value_from = value_from;
        return this;
    }

    public String getValue_to() {
        return value_to;
    }

    public ProductSpecCharacteristicValue setValue_to(String value_to) {
        this.value_to = value_to;
        return this;
    }

    public String getRange_interval() {
        return range_interval;
    }

    public ProductSpecCharacteristicValue setRange_interval(String range_interval) {
        this.range_interval = range_interval;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public ProductSpecCharacteristicValue setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public ProductSpecCharacteristicValue setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public long getProductCharacteristicId() {
        return productCharacteristicId;
    }

    public ProductSpecCharacteristicValue setProductCharacteristicId(long productCharacteristicId) {
        this.productCharacteristicId = productCharacteristicId;
        return this;
    }

    public long getUnitOfMeasureId() {
        return unitOfMeasureId;
    }

    public ProductSpecCharacteristicValue setUnitOfMeasureId(long unitOfMeasureId) {
        this.unitOfMeasureId = unitOfMeasureId;
        return this;
    }

    public UnitOfMeasure getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public ProductSpecCharacteristicValue setUnitOfMeasure(UnitOfMeasure unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
        return this;
    }
}
