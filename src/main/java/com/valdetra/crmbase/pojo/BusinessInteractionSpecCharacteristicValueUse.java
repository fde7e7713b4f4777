/*
 * Data holder for one use of a specification characteristic value inside a characteristic use. It
 * carries a value or a valueFrom/valueTo range, a default flag, a validity window and the ids of
 * the characteristic use and the characteristic value. Every setter returns this so calls chain.
 * The range fields here are camel-cased and there is no range interval, unlike
 * BusinessInteractionSpecCharacteristicValue.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;

public class BusinessInteractionSpecCharacteristicValueUse {
    private long id;
    private Date validFrom;
    private Date validTo;
    private String value;
    /**
     * A primitive flag read through isDefault(). It is false until set, and false when set from
     * null.
     */
    private boolean isDefault;
    /**
     * Both link ids are primitive longs and read 0 until set.
     */
    private long businessInteractionCharacteristicUseId;
    private long businessInteractionCharacteristicValueId;
    private String valueFrom;
    private String valueTo;

    public long getId() {
        return id;
    }

    public BusinessInteractionSpecCharacteristicValueUse setId(long id) {
        this.id = id;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public BusinessInteractionSpecCharacteristicValueUse setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public BusinessInteractionSpecCharacteristicValueUse setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public String getValue() {
        return value;
    }

    public BusinessInteractionSpecCharacteristicValueUse setValue(String value) {
        this.value = value;
        return this;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * A null argument becomes false. For example, setDefault(Boolean.TRUE) gives isDefault() true
     * and setDefault(null) gives false.
     */
    public BusinessInteractionSpecCharacteristicValueUse setDefault(Boolean aDefault) {
        isDefault = (aDefault != null) ? aDefault.booleanValue() : false;
        return this;
    }

    public long getBusinessInteractionCharacteristicUseId() {
        return businessInteractionCharacteristicUseId;
    }

    public BusinessInteractionSpecCharacteristicValueUse setBusinessInteractionCharacteristicUseId(long businessInteractionCharacteristicUseId) {
        this.businessInteractionCharacteristicUseId = businessInteractionCharacteristicUseId;
        return this;
    }

    public long getBusinessInteractionCharacteristicValueId() {
        return businessInteractionCharacteristicValueId;
    }

    public BusinessInteractionSpecCharacteristicValueUse setBusinessInteractionCharacteristicValueId(long businessInteractionCharacteristicValueId) {
        this.businessInteractionCharacteristicValueId = businessInteractionCharacteristicValueId;
        return this;
    }

    public String getValueFrom() {
        return valueFrom;
    }

    public BusinessInteractionSpecCharacteristicValueUse setValueFrom(String valueFrom) {
        this.valueFrom = valueFrom;
        return this;
    }

    public String getValueTo() {
        return valueTo;
    }

    public BusinessInteractionSpecCharacteristicValueUse setValueTo(String valueTo) {
        this.valueTo = valueTo;
        return this;
    }
}
