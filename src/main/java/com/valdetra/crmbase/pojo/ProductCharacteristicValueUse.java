/*
 * Fluent holder that links one product, one characteristic use and, where one applies, a
 * predefined characteristic value, all by id, together with the value text and its validity. Each
 * setter stores its argument unchanged and returns this, so a record can be built in a single
 * chain.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;

/**
 * A value held by a product for one characteristic use, optionally tied to a predefined
 * characteristic value. Ids are primitive longs, so an unset id reads as 0.
 */
public class ProductCharacteristicValueUse {

    private long id;
    /**
     * Free text held next to productCharValueId. Nothing here checks that the two agree or that
     * either is set.
     */
    private String value;
    /**
     * Kept by reference, not copied, and nothing checks that validFrom comes before validTo.
     */
    private Date validFrom;
    private Date validTo;
    private long productId;
    private long productCharUseId;
    private long productCharValueId;

    public long getId() {
        return id;
    }

    public ProductCharacteristicValueUse setId(long id) {
        this.id = id;
        return this;
    }

    public String getValue() {
        return value;
    }

    public ProductCharacteristicValueUse setValue(String value) {
        this.value = value;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public ProductCharacteristicValueUse setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public ProductCharacteristicValueUse setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public long getProductId() {
        return productId;
    }

    public ProductCharacteristicValueUse setProductId(long productId) {
        this.productId = productId;
        return this;
    }

    public long getProductCharUseId() {
        return productCharUseId;
    }

    public ProductCharacteristicValueUse setProductCharUseId(long productCharUseId) {
        this.productCharUseId = productCharUseId;
        return this;
    }

    public long getProductCharValueId() {
        return productCharValueId;
    }

    public ProductCharacteristicValueUse setProductCharValueId(long productCharValueId) {
        this.productCharValueId = productCharValueId;
        return this;
    }
}
