/*
 * Request holder naming one offering, the catalog ids it should be listed in, and the validity
 * window and link type for the new links. Each setter stores its argument unchanged and returns
 * this.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;
import java.util.List;

/**
 * The catalogs an offering should be listed in. Validity and type apply to the links that are new.
 */
public class ProductOfferCatalog {

    private long productOfferId;
    /**
     * Stored by reference and null until set. A duplicate id in the list is kept as given.
     */
    private List<Long> productCatalogIds;
    private Date validFrom;
    private Date validTo;
    /**
     * Plain text with no check against a fixed set of values, so a null or unknown type is stored
     * as given.
     */
    private String type;

    public long getProductOfferId() {
        return productOfferId;
    }

    public ProductOfferCatalog setProductOfferId(long productOfferId) {
        this.productOfferId = productOfferId;
        return this;
    }

    public List<Long> getProductCatalogIds() {
        return productCatalogIds;
    }

    public ProductOfferCatalog setProductCatalogIds(List<Long> productCatalogIds) {
        this.productCatalogIds = productCatalogIds;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public ProductOfferCatalog setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public ProductOfferCatalog setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public String getType() {
        return type;
    }

    public ProductOfferCatalog setType(String type) {
        this.type = type;
        return this;
    }
}
