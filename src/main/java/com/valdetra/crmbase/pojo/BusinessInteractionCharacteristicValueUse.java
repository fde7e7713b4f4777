/*
 * Plain data holder for a value assigned to a business interaction. It carries a validity window,
 * free-text value and three ids linking it to the interaction, a characteristic value and a
 * characteristic use. Every setter returns this, so calls chain, as in new
 * BusinessInteractionCharacteristicValueUse().setId(5).setValue("x").
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;

public class BusinessInteractionCharacteristicValueUse {

    /**
     * The id and the three link ids are primitive longs, so an unset id reads as 0, never null.
     */
    private long id;
    private Date validFrom;
    private Date validTo;
    /**
     * Free text, stored and returned unchanged with no parsing or validation.
     */
    private String value;
    private long businessInteractionId;
    private long businessInteractionCharValueId;
    private long businessInteractionCharUseId;

    public long getId() {
        return id;
    }

    public BusinessInteractionCharacteristicValueUse setId(long id) {
        this.id = id;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public BusinessInteractionCharacteristicValueUse setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public BusinessInteractionCharacteristicValueUse setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public String getValue() {
        return value;
    }

    public BusinessInteractionCharacteristicValueUse setValue(String value) {
        this.value = value;
        return this;
    }

    public long getBusinessInteractionId() {
        return businessInteractionId;
    }

    /**
     * Takes a primitive long, so a caller passing a null Long gets a NullPointerException from
     * unboxing before this body runs.
     */
    public BusinessInteractionCharacteristicValueUse setBusinessInteractionId(long businessInteractionId) {
        this.businessInteractionId = businessInteractionId;
        return this;
    }

    public long getBusinessInteractionCharValueId() {
        return businessInteractionCharValueId;
    }

    public BusinessInteractionCharacteristicValueUse setBusinessInteractionCharValueId(long businessInteractionCharValueId) {
        this.businessInteractionCharValueId = businessInteractionCharValueId;
        return this;
    }

    public long getBusinessInteractionCharUseId() {
        return businessInteractionCharUseId;
    }

    public BusinessInteractionCharacteristicValueUse setBusinessInteractionCharUseId(long businessInteractionCharUseId) {
        this.businessInteractionCharUseId = businessInteractionCharUseId;
        return this;
    }
}
