/*
 * Request holder naming one product, the distribution channel ids it should be linked to, and one
 * validity window. Each setter stores its argument unchanged and returns this for chaining.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;
import java.util.List;

/**
 * The distribution channels a product should be sold through. Validity applies to the links that
 * are new.
 */
public class ProductChannel {

    private long productId;
    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show
     * here. It stays null if never set.
     */
    private List<Long> distributionChannelIds;
    private Date validFrom;
    private Date validTo;

    public long getProductId() {
        return productId;
    }

    public ProductChannel setProductId(long productId) {
        this.productId = productId;
        return this;
    }

    public List<Long> getDistributionChannelIds() {
        return distributionChannelIds;
    }

    public ProductChannel setDistributionChannelIds(List<Long> distributionChannelIds) {
        this.distributionChannelIds = distributionChannelIds;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public ProductChannel setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public ProductChannel setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }
}
