/*
 * Links one characteristic use to one characteristic value through two primitive ids. It carries
 * the chosen value, its range bounds and its validity dates. Each setter returns this so calls can
 * be chained; only setDefault converts its argument. Nothing ties value to valueFrom and valueTo,
 * so one holder can carry both a single value and a range.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;

/**
 * Fluent holder for a value as used by a product spec characteristic use. Reads leave
 * productCharacteristicUseId at 0; add reads it.
 */
public class ProductSpecCharacteristicValueUse {
    private long id;
    private Date validFrom;
    private Date validTo;
    private String value;
    /**
     * Primitive flag: setDefault turns null into false.
     */
    private boolean isDefault;
    private long productCharacteristicUseId;
    /**
     * Unset reads as 0, the same as an explicit id of 0.
     */
    private long productCharacteristicValueId;
    /**
     * These range fields use camelCase names, unlike the underscore names in the characteristic
     * value holder.
     */
    private String valueFrom;
    private String valueTo;

    public long getId() {
        return id;
    }

    public ProductSpecCharacteristicValueUse setId(long id) {
        this.id = id;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public ProductSpecCharacteristicValueUse setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public ProductSpecCharacteristicValueUse setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public String getValue() {
        return value;
    }

    public ProductSpecCharacteristicValueUse setValue(String value) {
        this.value = value;
        return this;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public ProductSpecCharacteristicValueUse setDefault(Boolean aDefault) {
        // setDefault(null) makes isDefault() return false, so a missing flag and an explicit false
        // end up the same.
        isDefault = (aDefault != null) ? aDefault.booleanValue() : false;
        return this;
    }

    public long getProductCharacteristicUseId() {
        return productCharacteristicUseId;
    }

    public ProductSpecCharacteristicValueUse setProductCharacteristicUseId(long productCharacteristicUseId) {
        this.productCharacteristicUseId = productCharacteristicUseId;
        return this;
    }

    public long getProductCharacteristicValueId() {
        return productCharacteristicValueId;
    }

    public ProductSpecCharacteristicValueUse setProductCharacteristicValueId(long productCharacteristicValueId) {
        this.productCharacteristicValueId = productCharacteristicValueId;
        return this;
    }

    public String getValueFrom() {
        return valueFrom;
    }

    public ProductSpecCharacteristicValueUse setValueFrom(String valueFrom) {
        this.valueFrom = valueFrom;
        return this;
    }

    public String getValueTo() {
        return valueTo;
    }

    public ProductSpecCharacteristicValueUse setValueTo(String valueTo) {
        this.valueTo = valueTo;
        return this;
    }
}
