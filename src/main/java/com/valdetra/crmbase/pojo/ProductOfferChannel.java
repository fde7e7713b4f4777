/*
 * Request holder naming one offering, the distribution channel ids it should be sold through, and
 * the validity window for the new links. Each setter returns this for chaining.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;
import java.util.List;

/**
 * The distribution channels an offering should be sold through. Validity applies to the links that
 * are new.
 */
public class ProductOfferChannel {

    private long productOfferId;
    /**
     * Stored by reference, not copied. It reads null until set and keeps any duplicate ids as
     * given.
     */
    private List<Long> distributionChannelIds;
    private Date validFrom;
    private Date validTo;

    public long getProductOfferId() {
        return productOfferId;
    }

    public ProductOfferChannel setProductOfferId(long productOfferId) {
        this.productOfferId = productOfferId;
        return this;
    }

    public List<Long> getDistributionChannelIds() {
        return distributionChannelIds;
    }

    public ProductOfferChannel setDistributionChannelIds(List<Long> distributionChannelIds) {
        this.distributionChannelIds = distributionChannelIds;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public ProductOfferChannel setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public ProductOfferChannel setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }
}
